/*
 * Writes a model alternative's data locations into its RAS project file. DataLocationUtilities
 * parses the locations from the request. The plugin server resolves the project file from the
 * alternative and the request's project name and directory, and RasWcfUtilities.setDataLocations
 * does the write. Around that call, the alternative's compute options are cleared and then put
 * back in finally, and the utility's XML debug flag is set from the request and restored
 * afterwards.
 */
package hec2.wat.plugin.ras.commands;

import hec2.model.DataLocation;
import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.plugin.lang.ModelLinkingException;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.util.DataLocationUtilities;
import hec2.wat.plugin.ras.CommandStatus;
import hec2.wat.plugin.ras.RasCommandType;
import hec2.wat.plugin.ras.RasPluginServerImpl;
import hec2.wat.plugin.ras.XmlPluginUtils;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

public class SetDataLocationsRasCmd extends AbstractRasCommand {

    public SetDataLocationsRasCmd() {
        super(RasCommandType.SetDataLocations);
    }

    @Override
    public String doCommand(Document request) {
        XmlPluginUtils xmlUtils = getXmlUtilities();
        ModelAlternative modelAlt = xmlUtils.getModelAlt(request.getRootElement());

        Document response = xmlUtils.createResponseDocument(request);

        if (modelAlt == null) {
            System.out.println("setDataLocation:no ModelAlternative specified");
            xmlUtils.addResponseStatus(response, CommandStatus.Failed, "No ModelAlternative specified");
            return (xmlUtils.getXmlString(response));
        }

        Element requestRoot = request.getRootElement();
        requestRoot.getChild("DataLocations");
        List<DataLocation> locations = new ArrayList<DataLocation>();
        DataLocationUtilities.loadDataLocations(requestRoot, locations, modelAlt);

        if (locations == null) {
            System.out.println("setDataLocation:no locations specified");
            xmlUtils.addResponseStatus(response, CommandStatus.Failed, "No DataLocations specified");
            return (xmlUtils.getXmlString(response));
        }

        RasWcfUtilities rasUtility = getRasUtility();
        RasPluginServerImpl plugin = getRasPlugin();
        String projName = xmlUtils.getProjectName(requestRoot);
        String projDir = xmlUtils.getProjectDirectory(requestRoot);
        boolean debugXml = isXmlDebugSet(requestRoot);
        boolean oldDebugXml = rasUtility.isDebugXml();
        // The previous flag is kept in oldDebugXml, and the debug setting from the request applies
        // to this call.
        rasUtility.setDebugXml(debugXml);


        // do not use compute options while setting the data locations
        ComputeOptions co = modelAlt.getComputeOptions();
        modelAlt.setComputeOptions(null);

        try {
            String prjFile = plugin.getProjectFile(modelAlt, projName, projDir);
            System.out.println("setDataLocations:saving to RAS project " + prjFile);
            boolean rv = rasUtility.setDataLocations(modelAlt, locations, prjFile);
            // A false result and a ModelLinkingException both give Failed; only the exception
            // supplies its own message.
            if (!rv) {
                xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Failed to set DataLocations for " + modelAlt);
            }
            else {
                xmlUtils.addResponseStatus(response, CommandStatus.Ok, "Success setting DataLocations for " + modelAlt);
            }
        }
        catch (ModelLinkingException e) {
            xmlUtils.addResponseStatus(response, CommandStatus.Failed, e.getMessage());
        }
        finally {
            // Restoring in finally gives the caller's options back to the alternative even when
            // ModelLinkingException is thrown, so later commands on the same alternative see them.
            modelAlt.setComputeOptions(co);
        }
        // This restore sits after the try block, so it runs after both the normal path and the
        // ModelLinkingException path.
        rasUtility.setDebugXml(oldDebugXml);
        return (xmlUtils.getXmlString(response));
    }
}
