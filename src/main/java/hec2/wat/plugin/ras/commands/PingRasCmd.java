/*
 * Reports whether the plugin and RAS are running. The status is Ok in both branches. The message
 * says whether getRas returned a controller and, when it did not, whether the plugin server
 * recorded that RAS failed to start.
 */
package hec2.wat.plugin.ras.commands;

import RAS500.HECRASController;

import hec2.wat.plugin.ras.CommandStatus;
import hec2.wat.plugin.ras.RasCommandType;
import hec2.wat.plugin.ras.RasPluginServerImpl;
import hec2.wat.plugin.ras.XmlPluginUtils;

import org.jdom.Document;

public class PingRasCmd extends AbstractRasCommand {

    public PingRasCmd() {
        super(RasCommandType.Ping);
    }

    @Override
    public String doCommand(Document request) {
        XmlPluginUtils xmlUtils = getXmlUtilities();
        Document response = xmlUtils.createResponseDocument(request);

        HECRASController ras = getRas();
        if (ras != null) {
            xmlUtils.addResponseStatus(response, CommandStatus.Ok, "Plugin and RAS are running.");
        }
        else {
            boolean failedToStart = RasPluginServerImpl.getInstance().didRasFailToStart();
            xmlUtils.addResponseStatus(response, CommandStatus.Ok, "Plugin is running. RAS is not running (" +
                (failedToStart ? " RAS Failed to start)" : "OK)"));

        }
        return (xmlUtils.getXmlString(response));
    }
}
