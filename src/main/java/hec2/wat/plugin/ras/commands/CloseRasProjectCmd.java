package hec2.wat.plugin.ras.commands;

import RAS500.HECRASController;

import hec2.wat.plugin.ras.CommandStatus;
import hec2.wat.plugin.ras.RasCommandType;
import hec2.wat.plugin.ras.RasPluginServerImpl;
import hec2.wat.plugin.ras.XmlPluginUtils;

import org.jdom.Document;

/**
 * Close the RAS project: clears the cached graphic elements and reports the status.
 */
public class CloseRasProjectCmd extends AbstractRasCommand {

    public CloseRasProjectCmd() {
        super(RasCommandType.CloseProject);
    }
    /**
     * Clear the graphic elements held by the GetGraphicElements command.
     * @return The XML response document with the status of the command.
     */
    @Override
    public String doCommand( Document doc ){

        XmlPluginUtils xmlUtils = RasPluginServerImpl.getInstance().getXmlUtilities();

        Document response = xmlUtils.createResponseDocument(doc);

        RasPluginServerImpl plugin = getRasPlugin();  

        // The cast assumes GetGraphicElements maps to a GetGraphicElementsRasCmd; only a null
        // lookup is skipped.
        GetGraphicElementsRasCmd cmd = (GetGraphicElementsRasCmd)plugin.getCommand(RasCommandType.GetGraphicElements);
        if ( cmd != null ) {
            cmd.clearGraphicElements();
        }

        HECRASController ras = RasPluginServerImpl.getInstance().getRas();
        // With no RAS instance an extra Ok status is added, and the general Ok below is added as
        // well.
        if ( ras == null ){
            xmlUtils.addResponseStatus(response, CommandStatus.Ok, "No Ras Running");
        }

        xmlUtils.addResponseStatus(response, CommandStatus.Ok, "");

        return xmlUtils.getXmlString(response);
    }
}
