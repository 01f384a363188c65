/*
 * Reports the plugin's current project name as a ProjectName element.
 */
package hec2.wat.plugin.ras.commands;

import hec2.wat.plugin.ras.CommandStatus;
import hec2.wat.plugin.ras.RasCommandType;
import hec2.wat.plugin.ras.RasPluginServerImpl;
import hec2.wat.plugin.ras.XmlPluginUtils;

import org.jdom.Document;
import org.jdom.Element;

public class GetProjectNameRasCmd extends AbstractRasCommand{

	public GetProjectNameRasCmd() {
		super(RasCommandType.GetProjectName);
	}

	@Override
	public String doCommand(Document request) {
		
		XmlPluginUtils xmlUtils = getXmlUtilities();
		Document response = xmlUtils.createResponseDocument(request);
		RasPluginServerImpl plugin = getRasPlugin();				
		Element nameElem = new Element("ProjectName");
		String prjName = plugin.getProjectName();
		// Both branches set an Ok status with an empty message, so a client can tell that there is
		// no project name only because the ProjectName element is absent.
		if( prjName != null ) {
			nameElem.setText(prjName);
			response.getRootElement().addContent(nameElem);
			xmlUtils.addResponseStatus(response, CommandStatus.Ok, "");
		}
		else {
			xmlUtils.addResponseStatus(response, CommandStatus.Ok, "");
		}
		return xmlUtils.getXmlString(response);
		
	}
}
