/*
 * Shuts RAS down for the plugin. It first runs the SaveProject command on the same request and
 * discards that reply, then looks up the Exit command and calls its shutDown. The reply is Ok only
 * when the Exit command is an ExitRasCmd; the save result does not affect it.
 */
package hec2.wat.plugin.ras.commands;

import hec2.wat.plugin.ras.CommandStatus;
import hec2.wat.plugin.ras.RasCommandType;
import hec2.wat.plugin.ras.RasPluginServerImpl;
import hec2.wat.plugin.ras.XmlPluginUtils;

import org.jdom.Document;

public class ShutdownRasCmd extends AbstractRasCommand {

    public ShutdownRasCmd() {
        super(RasCommandType.ShutdownRas);
    }

    @Override
    public String doCommand(Document request) {
        XmlPluginUtils xmlUtils = getXmlUtilities();
        Document response = xmlUtils.createResponseDocument(request);

        RasPluginServerImpl plugin = getRasPlugin();

        // save the project, then shut down Ras
        AbstractRasCommand saveCmd = plugin.getCommand(RasCommandType.SaveProject);
        saveCmd.doCommand(request);

        AbstractRasCommand cmd = plugin.getCommand(RasCommandType.Exit);

        if (cmd instanceof ExitRasCmd) {
            ExitRasCmd exitCmd = (ExitRasCmd) cmd;
            exitCmd.shutDown(null);

            // Repeated System.gc calls only request a collection, and the JVM may ignore them.
            System.gc();
            System.gc();
            System.gc();
            xmlUtils.addResponseStatus(response, CommandStatus.Ok, "");
        }
        else {
            xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Didn't find ExitRasCmd");

        }

        return (xmlUtils.getXmlString(response));
    }
}
