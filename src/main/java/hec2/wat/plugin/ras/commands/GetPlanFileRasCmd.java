/*
 * Looks up the plan file path of the requested model alternative from the RAS controller while
 * holding the shared lock, and returns it as a PlanFile element.
 */
package hec2.wat.plugin.ras.commands;

import com.inzoom.comjni.ComJniException;

import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.plugin.ras.CommandStatus;
import hec2.wat.plugin.ras.RasCommandType;
import hec2.wat.plugin.ras.XmlPluginUtils;

import org.jdom.Document;
import org.jdom.Element;

public class GetPlanFileRasCmd extends AbstractRasCommand {

	public GetPlanFileRasCmd() {
		super(RasCommandType.GetPlanFile);
	}

	@Override
	public String doCommand(Document request) {
		XmlPluginUtils xmlUtils = getXmlUtilities();
		ModelAlternative modelAlt = xmlUtils.getModelAlt(request.getRootElement());
		Document response = xmlUtils.createResponseDocument(request);
		if( modelAlt == null ) {
			System.out.println("getPlanFile:no ModelAlternative specified");
			xmlUtils.addResponseStatus(response, CommandStatus.Failed, "No ModelAlternative specified");
			return xmlUtils.getXmlString(response);			
		}

		RasWcfUtilities rasUtility = getRasUtility();
		// Every return inside this block passes through the finally, which releases the lock after
		// the response string is built.
		if (rasUtility.tryLock()) {
			try {
				Element responseRoot = response.getRootElement();
				String [] nameArray = new String[1];
				nameArray[0] = modelAlt.getName();		
				String file = null;
				try {
					file = getRas().plan_GetFilename(nameArray);
					if( file != null ) {
						Element planFileElem = new Element("PlanFile");
						planFileElem.setText(file);
						responseRoot.addContent(planFileElem);
					}
					else {
						xmlUtils.addResponseStatus(response, CommandStatus.Failed, "No Plan File returned for " + modelAlt);											
					}				
				}
				catch(ComJniException e) {
					System.out.println("getPlanFile(RAS)failed to get Plan file. " + e);
					xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Error getting PLan file information. Error:" + e);				
				}			
				return xmlUtils.getXmlString(response);
			}
			finally {
				rasUtility.unlock();
			}
		}
		// Reached only when the lock could not be taken.
		xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Failed to get RAS Lock");
		return xmlUtils.getXmlString(response);	
	}

}
