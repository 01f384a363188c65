/*
 * Answers a GetLogfile request with the plugin's log file name, read from the RasPluginServerImpl
 * singleton and put into a response built from the request.
 */
package hec2.wat.plugin.ras.commands;

import hec2.wat.plugin.ras.CommandStatus;
import hec2.wat.plugin.ras.RasCommandType;
import hec2.wat.plugin.ras.RasPluginServerImpl;
import hec2.wat.plugin.ras.XmlPluginUtils;

import org.jdom.Document;
import org.jdom.Element;

public class GetLogfileRasCmd extends AbstractRasCommand {

	public GetLogfileRasCmd() {
		super(RasCommandType.GetLogfile);
	}

	
	@Override
	public String doCommand(Document request) {
		XmlPluginUtils xmlUtils = getXmlUtilities();
		Document response = xmlUtils.createResponseDocument(request);
		RasPluginServerImpl plugin = RasPluginServerImpl.getInstance();		
		String logFile = plugin.getLogFile();
		// A missing log file is not an error: the status stays Ok, and only the message tells the
		// client that no LogFileName element was added.
		if( logFile != null ) {		
			Element logFileElem = new Element("LogFileName");
			logFileElem.setText(logFile);
			response.getRootElement().addContent(logFileElem);
			xmlUtils.addResponseStatus(response, CommandStatus.Ok, "");
		}
		else {
			xmlUtils.addResponseStatus(response, CommandStatus.Ok, "No LogFile available");
		}
		return xmlUtils.getXmlString(response);
	}

}
