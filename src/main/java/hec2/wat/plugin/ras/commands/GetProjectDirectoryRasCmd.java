/*
 * Reports the directory of the project known to the plugin as a ProjectDirectory element; a null
 * directory gives a Failed status instead.
 */
package hec2.wat.plugin.ras.commands;

import hec2.wat.plugin.ras.CommandStatus;
import hec2.wat.plugin.ras.RasCommandType;
import hec2.wat.plugin.ras.RasPluginServerImpl;
import hec2.wat.plugin.ras.XmlPluginUtils;

import org.jdom.Document;
import org.jdom.Element;

public class GetProjectDirectoryRasCmd extends AbstractRasCommand {

	public GetProjectDirectoryRasCmd() {
		super(RasCommandType.GetProjectDirectory);
	}

	@Override
	public String doCommand(Document request) {
	
		XmlPluginUtils xmlUtils = getXmlUtilities();
		Document response = xmlUtils.createResponseDocument(request);
		RasPluginServerImpl plugin = getRasPlugin();				
		// The element is created up front but is attached to the response only when a directory is
		// present.
		Element nameElem = new Element("ProjectDirectory");
		String prjDir = plugin.getProjectDirectory();
		if( prjDir != null ) {
			nameElem.setText(prjDir);
			response.getRootElement().addContent(nameElem);
			xmlUtils.addResponseStatus(response, CommandStatus.Ok, "");
		}
		else {
			xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Failed to get Project Directory from RAS");
		}
		return xmlUtils.getXmlString(response);

	}

}
