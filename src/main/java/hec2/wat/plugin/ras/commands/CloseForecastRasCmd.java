package hec2.wat.plugin.ras.commands;

import hec2.wat.plugin.ras.CommandStatus;
import hec2.wat.plugin.ras.RasCommandType;
import hec2.wat.plugin.ras.XmlPluginUtils;

import org.jdom.Document;

public class CloseForecastRasCmd extends AbstractRasCommand {

    public CloseForecastRasCmd(){
        super(RasCommandType.CloseForecast);
    }

    /**
     * Perform the command of closing a forecast execution for the RAS  plugin.
     * <p>
     * <h1>Arguments</h1>
     * <UL>
     * <LI>doc - the XML Document containing the argument description</LI>
     * </UL>
     * </p>
     * @return an XML response document with an Ok status.
     */
    @Override
    public String doCommand( Document doc ){

        XmlPluginUtils xmlUtils = getXmlUtilities();
        Document response = xmlUtils.createResponseDocument(doc);

        // Nothing is closed; the command always answers Ok.
        xmlUtils.addResponseStatus(response, CommandStatus.Ok, "");

        return xmlUtils.getXmlString(response);
    }
}
