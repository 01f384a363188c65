/*
 * Fetches the dam breach locations of a model alternative's plan from HEC-RAS and copies them into
 * the response. The request must name an alternative. The project is opened and the plan made
 * current before RAS is queried, and each failing step returns the response with the status that
 * step wrote. The query is a small XML document passed to plan_InformationXML under the RAS lock,
 * and the returned text is parsed back into a JDOM element.
 */
package hec2.wat.plugin.ras.commands;

import RAS500.HECRASController;

import com.inzoom.comjni.ComJniException;
import com.rma.util.XMLUtilities;

import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.plugin.ras.CommandStatus;
import hec2.wat.plugin.ras.RasCommandType;
import hec2.wat.plugin.ras.RasPluginServerImpl;
import hec2.wat.plugin.ras.XmlPluginUtils;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public class GetBreachXmlRasCmd extends AbstractRasCommand{

    public GetBreachXmlRasCmd() {
        super(RasCommandType.GetBreachXML);
    }

	@Override
	public String doCommand(Document request) {
		XmlPluginUtils xmlUtils = getXmlUtilities();
		RasPluginServerImpl plugin = getRasPlugin();
		// When debugXml returns true for this request, getBreachXML prints the raw XML that RAS
		// returns.
		boolean debug = plugin.debugXml(request);
		ModelAlternative modelAlt   = xmlUtils.getModelAlt(request.getRootElement()); 
		Document        responseDoc   = xmlUtils.createResponseDocument(request);
		if(modelAlt == null) {
			System.out.println("setDataLocation:no ModelAlternative specified");
			xmlUtils.addResponseStatus(responseDoc, CommandStatus.Failed, "No ModelAlternative specified");
			return  xmlUtils.getXmlString(responseDoc); 
		}
		String prjDir = xmlUtils.getProjectDirectory(request.getRootElement());
		// Open the correct RAS Project
		if( !checkAndOpenProject(prjDir, responseDoc)) {
			return  xmlUtils.getXmlString(responseDoc); 
		}
        if(!setCurrentPlan(modelAlt, responseDoc)) {
        	return xmlUtils.getXmlString(responseDoc);
        }
		// Builds <RASPlanInformation><BreachLocations/></RASPlanInformation> as the query text
		// sent to RAS.
		Element root = new Element("RASPlanInformation");
		Element breachChild = new Element("BreachLocations");
		root.addContent(breachChild);
		Document doc = new Document(root);
		XMLOutputter outputA = new XMLOutputter();
		String xmlTxt = outputA.outputString(doc);
		System.out.println("getBreachLocations:sending "+xmlTxt);
		Element breachElement = getBreachXML(xmlTxt,debug);
		// Null here covers both a failed tryLock and a COM error, so both are reported as no
		// breach information.
		if(breachElement == null) {
			System.out.println("GetBreachXml:no Breach information returned from RAS");
			xmlUtils.addResponseStatus(responseDoc, CommandStatus.Failed, "No Breach Information returned from RAS");
			return  xmlUtils.getXmlString(responseDoc); 
		}
		// The parsed root still belongs to its own Document, and JDOM refuses to add an element
		// that already has a parent, so a clone is attached.
		responseDoc.getRootElement().addContent((Element)breachElement.clone());
		xmlUtils.addResponseStatus(responseDoc, CommandStatus.Ok, "");
		
		return xmlUtils.getXmlString(responseDoc);
	}
	
	private Element getBreachXML(String xmlTxt, boolean debug) {
		RasWcfUtilities rasUtil  = getRasUtility();
		
		if(!rasUtil.tryLock()) {
			return null;
		}
		// The query text is handed to the controller inside a one-element array.
		String[] xmlTxtArr = new String[1];
		xmlTxtArr[0] = xmlTxt;
		String xmlRet;
		try {
			HECRASController ras = getRas();
            xmlRet = ras.plan_InformationXML( xmlTxtArr);
            if(debug) {
            	System.out.println("getBreachXML:RAS Returned:"+xmlRet);
            }
        
		} catch (ComJniException e) {
			System.out.println("getBreachXML:error getting plan information "+e);
			e.printStackTrace();
			return null;
		} finally {
			rasUtil.unlock();
		}
		Document doc = XMLUtilities.loadDocument(xmlRet);
		Element root = doc.getRootElement();
		return root;
	}

}
