package hec2.wat.plugin.ras.commands;

import hec2.wat.plugin.ras.CommandStatus;
import hec2.wat.plugin.ras.RasCommandType;
import hec2.wat.plugin.ras.XmlPluginUtils;

import org.jdom.Document;

/**
 * Accepts AddMap requests and answers Ok so callers do not treat the operation as an error.
 */
public class AddMapRasCmd extends AbstractRasCommand {

    public AddMapRasCmd() {
        super(RasCommandType.AddMap);
    }

    @Override
    public String doCommand(Document request) {
        // There is no API to add maps to RAS, so nothing is added.
        XmlPluginUtils xmlUtils = getXmlUtilities();
        Document response = xmlUtils.createResponseDocument(request);
        // Ok status with a note, so callers carry on; nothing is added.
        xmlUtils.addResponseStatus(response, CommandStatus.Ok, "No API to add Maps to RAS");
        return (xmlUtils.getXmlString(response));
    }
}
