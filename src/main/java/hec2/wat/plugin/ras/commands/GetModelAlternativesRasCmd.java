/*
 * Lists the plans of a RAS project as Alternative elements, each holding a plan name and its plan
 * filename. It reads the project name and directory from the request, takes the shared RAS lock,
 * opens the project through OpenRasProjectCmd, then asks the controller for the plan names and,
 * for each name, its filename. Every exit after the lock is taken releases it, either directly or
 * through the finally block.
 */
package hec2.wat.plugin.ras.commands;

import RAS500.HECRASController;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.SafeArray;

import hec2.plugin.OpenProjectException;
import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.wat.plugin.ras.CommandStatus;
import hec2.wat.plugin.ras.RasCommandType;
import hec2.wat.plugin.ras.XmlPluginUtils;

import org.jdom.Document;
import org.jdom.Element;

public class GetModelAlternativesRasCmd extends AbstractRasCommand {

	public GetModelAlternativesRasCmd() {
		super(RasCommandType.GetModelAlternatives);
	}

	@Override
	public String doCommand(Document request) {
		XmlPluginUtils xmlUtils = getXmlUtilities();
		Element requestRoot = request.getRootElement();
		//can probably remove the next line -all we need from the modelAlternative is the project name/dir
		xmlUtils.getModelAlt(requestRoot);
		Document response = xmlUtils.createResponseDocument(request);		
		Element responseRoot = response.getRootElement();
		// array[0] is seeded with a one-string SafeArray and passed with cnt to plan_Names; after
		// that call array[0] is read for the plan names.
		SafeArray[] array = new SafeArray[1];
		try {
			array[0] = new SafeArray(new String[] { "" });
		} 
		catch(ComJniException e) {
			System.out.println("getModelAlternatives(RAS): failed to generate SafeArray. Error:" + e);
			e.printStackTrace();
			xmlUtils.addResponseStatus(response, CommandStatus.Failed, e.getMessage());
			return xmlUtils.getXmlString(response);
		}

		RasWcfUtilities rasUtility = getRasUtility();
		int[] cnt = new int[1];
		// If the lock can't be taken, the command ends at once with a Failed status and no project
		// is opened.
		if (!rasUtility.tryLock()) {
			xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Failed to get RAS Lock");
			return xmlUtils.getXmlString(response);
		}
		
		String prjName = xmlUtils.getProjectName(requestRoot);
		String prjDir = xmlUtils.getProjectDirectory(requestRoot);
		OpenRasProjectCmd openPrjCmd = new OpenRasProjectCmd();
		int planCount;
		//Plans can only be accessed if a project is open
		try {
			// The project must be opened before its plans can be read. On OpenProjectException the
			// lock is released here, because this point is outside the try/finally below.
			openPrjCmd.openProject(prjName, prjDir, response);
			planCount = 0;
		}
		catch(OpenProjectException e) {
			e.printStackTrace();
			rasUtility.unlock();
			xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Failed to open Project . Error:" + e.getMessage());
			return xmlUtils.getXmlString(response);
		}	
		try {
			HECRASController ras = getRas();
			try {				
				// If this call fails, the return below still runs the finally block, so the lock
				// is released.
				ras.plan_Names(cnt, array, new boolean[] { true });
				
			} catch (ComJniException e) {
				System.out.println("getModelAlternatives(RAS):failed to get Plan list. Error " + e);
				e.printStackTrace();
				xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Failed to get List of Plans. Error:" + e.getMessage());
				return xmlUtils.getXmlString(response);
			}
			
			// One-element argument array for plan_GetFilename, refilled with each plan name.
			String [] nameArray = new String[1];
			// planCount is the full size of the array, so entries with a null name are counted in
			// the status message even though they get no Alternative element.
			planCount = array[0].getSize();
			for(int i = 0; i < planCount; i++) {
				try {
					String name = array[0].getString(i);
					if( name != null ) {
						Element alternativeElement = new Element("Alternative");
						Element nameElement        = new Element("Name");
						nameElement.setText(name);
						alternativeElement.addContent(nameElement);
						//Return the plan filename along with the name; the project name/dir and
						//filename together identify the alternative.
						nameArray[0]=name;
						String file = ras.plan_GetFilename(nameArray);
						Element filenameElement = new Element("Filename");						
						filenameElement.setText(file);
						alternativeElement.addContent(filenameElement);
												
						responseRoot.addContent(alternativeElement);						
					}
				} catch(ComJniException e) {
					System.out.println("getModelAlternatives(RAS)failed to get Plan name. " + e);
				}
	
			}
		} finally {
			rasUtility.unlock();
		}

		// For example, a project with three named plans yields three Alternative elements and the
		// message "Found 3 Plans".
		xmlUtils.addResponseStatus(response, CommandStatus.Ok, "Found " + planCount + " Plans");
		return xmlUtils.getXmlString(response);
	}

}
