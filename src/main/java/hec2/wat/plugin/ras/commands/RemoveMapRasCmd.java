/*
 * Answers a RemoveMap request without touching RAS. It builds a response for the request and marks
 * it Ok, so callers receive success while nothing in the project changes.
 */
package hec2.wat.plugin.ras.commands;

import hec2.wat.plugin.ras.CommandStatus;
import hec2.wat.plugin.ras.RasCommandType;
import hec2.wat.plugin.ras.XmlPluginUtils;

import org.jdom.Document;

public class RemoveMapRasCmd extends AbstractRasCommand {

    public RemoveMapRasCmd() {
        super(RasCommandType.RemoveMap);
    }

    @Override
    public String doCommand(Document request) {
        // There is no API to remove maps from RAS, so nothing is removed.
        XmlPluginUtils xmlUtils = getXmlUtilities();
        Document response = xmlUtils.createResponseDocument(request);
        xmlUtils.addResponseStatus(response, CommandStatus.Ok, "No API to remove Maps from RAS");
        return (xmlUtils.getXmlString(response));
    }
}
