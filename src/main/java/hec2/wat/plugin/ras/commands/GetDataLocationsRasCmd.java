package hec2.wat.plugin.ras.commands;

import com.rma.util.XMLUtilities;

import hec.heclib.dss.DSSPathname;

import hec2.model.DataLocation;
import hec2.plugin.com.impl.RasWcfUtilities;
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

/**
 * Retrieves the input or output DataLocations of a Ras plan
 *
 */
public class GetDataLocationsRasCmd extends AbstractRasCommand {
    /**
     * Simple Constructor
     */
    public GetDataLocationsRasCmd() {
        super(RasCommandType.GetDataLocations);
    }

    /**
     * Every path through this method returns the response as an XML string. Failures are reported
     * through the response status, not by throwing.
     */
    @Override
    public String doCommand(Document request) {
        //Create the response document
        Element root = request.getRootElement();
        XmlPluginUtils xmlUtils = getXmlUtilities();
        Document response = xmlUtils.createResponseDocument(request);

        //Extract the required information from the XML
        String projName = xmlUtils.getProjectName(root);
        String projDir = xmlUtils.getProjectDirectory(root);
        ModelAlternative modelAlt = xmlUtils.getModelAlt(root);

        ComputeOptions co = modelAlt.getComputeOptions();
        // Compute options are taken off before the plan is made current and put back only after
        // that check succeeds, so both early-failure returns leave the alternative with no compute
        // options.
        modelAlt.setComputeOptions(null);

        // Direction must be exactly "Input" or "Output". The comparison is case-sensitive, so
        // "input" falls through to the unknown-direction failure.
        String direction = XMLUtilities.getChildElementAsString(root, "Direction", null);

        //If no direction is specified, report a failure
        if (direction == null) {
            xmlUtils.addResponseStatus(response, CommandStatus.Failed,
                "Failed to get DataLocation Direction. Should be either 'Input' or 'Output'");
            return xmlUtils.getXmlString(response);
        }

        //Make sure that the ModelAlt we are operating on is the active alternative
        if (!setCurrentPlan(modelAlt, response)) {
            xmlUtils.addResponseStatus(response, CommandStatus.Failed,
                "Failed to set Plan " + modelAlt.getName() + " as the active Plan");
            return xmlUtils.getXmlString(response);
        }

        //This is the List that will eventually contain all of the DataLocations
        List<DataLocation> list = new ArrayList<>();

        //Reset the ComputeOptions
        modelAlt.setComputeOptions(co);

        //If we're looking for Dl's then we try to get them and return the result
        if ("Input".equals(direction)) {
            //If we failed to get the input data locations, report a failure.
            if (getInputDataLocations(list, modelAlt, projName, projDir)) {
                // The locations are written straight under the response root element.
                saveDataLocations(response, list, true);

                xmlUtils.addResponseStatus(response, CommandStatus.Ok, "Retrieved " + list.size() + " input DataLocations");

                return xmlUtils.getXmlString(response);
            } else {
                xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Failed to get DataLocations");

                return xmlUtils.getXmlString(response);
            }
        }
        //If we're looking for Output then we try to do that.
        else if ("Output".equals(direction)) {
            //If we were unable to get the output data locations, report a failure.
            if (getOutputDataLocations(list, modelAlt, projName, projDir)) {
                //If everything worked OK, the List should have all the Output DataLocations.
                //Save the DataLocations in the response.
                saveDataLocations(response, list, false);

                //Add a response status
                xmlUtils.addResponseStatus(response, CommandStatus.Ok, "Retrieved " + list.size() + " output DataLocations");
                return xmlUtils.getXmlString(response);
            } else {
                xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Error retrieving Output Data Locations from RAS");

                return xmlUtils.getXmlString(response);
            }
        }
        //If we get here, we don't know what the direction was
        else {
            xmlUtils.addResponseStatus(
                response,
                CommandStatus.Failed,
                "Unknown DataLocation Direction. Should be either 'Input' or 'Output' got:"
                    + direction);

            return xmlUtils.getXmlString(response);
        }
    }

    /**
     * Helper method to save the elements DSS DataLocations
     *
     * @param response The Response document..
     * @param locList The locations to save
     * @param isInput if true, save as input DataLocations, else save as output DataLocations
     */
    private void saveDataLocations(Document response, List<DataLocation> locList, boolean isInput) {
        @SuppressWarnings("unused")
        Element dataLocList = new Element("DataLocations");
        Element root = response.getRootElement();
        if (isInput) {
            // Input and output lists are written by different utility methods, so the direction
            // flag decides how the entries are stored in the response.
            DataLocationUtilities.saveDataLocations(root, locList);
        } else {
            DataLocationUtilities.saveOutputDataLocations(root, locList);
        }
    }

    /**
     * Gets the input DataLocations for the specified alternative
     *
     * @param locations The list to populate with DataLocations
     * @param modelAlt The alternative to get DataLocations for
     * @param projName The project name
     * @param projDir The project directory
     * @return true if it was able to run the command without error
     */
    public boolean getInputDataLocations(List<DataLocation> locations, ModelAlternative modelAlt, String projName, String projDir) {
        RasPluginServerImpl plugin = getRasPlugin();

        //we don't want to run with compute options for this method
        ComputeOptions co = modelAlt.getComputeOptions();
        modelAlt.setComputeOptions(null);
        // The finally block restores the caller's compute options on every exit, including the
        // null-list return and any exception.
        try {
            //get the project file
            String pFile = plugin.getProjectFile(modelAlt, projName, projDir);
            String[] projectFile = {pFile};

            //Ask Ras for the DataLocations
            RasWcfUtilities rasUtility = getRasUtility();
            List<DataLocation> locList = rasUtility.getInputDataLocations(pFile, modelAlt);
            // A null list from Ras means failure. An empty list still counts as success and gives
            // "Retrieved 0 input DataLocations".
            if (locList == null) {
                return false;
            }
            //add them to the caller's list
            locations.addAll(locList);
            return true;
        } finally {
            //reset the compute options
            modelAlt.setComputeOptions(co);
        }
    }

    /**
     * Gets the output DataLocations for the specified alternative
     *
     * @param locations The list to populate with DataLocations
     * @param modelAlt The alternative to get DataLocations for
     * @param projName The project name
     * @param projDir The project directory
     * @return true if it was able to run the command without error
     */
    public boolean getOutputDataLocations(
        List<DataLocation> locations,
        ModelAlternative modelAlt,
        String projName,
        String projDir) {
        // A null alternative is reported as a failure here instead of failing when its compute
        // options are read.
        if (modelAlt == null) {
            return false;
        }
        RasWcfUtilities rasUtility = getRasUtility();
        RasPluginServerImpl plugin = getRasPlugin();

        //we don't want to run with compute options for this method
        ComputeOptions co = modelAlt.getComputeOptions();
        modelAlt.setComputeOptions(null);
        // The project file path overwrites projDir, so from here on projDir names the project
        // file, not the project directory.
        projDir = plugin.getProjectFile(modelAlt, projName, projDir);
        modelAlt.setComputeOptions(co);

        // The returned list is only tested for null. The DataLocations updated and reported come
        // from the list passed in, so only what the call adds to that list reaches the response.
        List<DataLocation> locList = rasUtility.getOutputDataLocation(modelAlt, locations, projDir, "");
        if (locList != null) {
            //give the output locations an FPart naming this alternative
            updateFParts(modelAlt, locations);
            return true;
        }
        return false;
    }

    /**
     * Sets the FPart of every DSS output DataLocation to the RAS prefix followed by the alternative name
     *
     * @param modelAlt the alternative whose name goes into the FPart
     * @param locations the DataLocations to update
     */
    private void updateFParts(ModelAlternative modelAlt, List<DataLocation> locations) {
        // One DSSPathname is reused for every location. Each setPathname call replaces the
        // previous path before the FPart is changed.
        DSSPathname pathname = new DSSPathname();
        for (int i = 0; i < locations.size(); i++) {
            DataLocation dl = locations.get(i);
            //we may have gotten non-dss locations
            String dssPath = dl.getDssPath();
            // Locations with a null or empty DSS path are left untouched.
            if (dssPath != null && !dssPath.isEmpty()) {
                pathname.setPathname(dssPath);

                // For an alternative named "Base", every DSS output path gets the FPart
                // "alt:ap:RAS-Base", whatever FPart it had before.
                String newFPart = "alt:ap:RAS-" + modelAlt.getName();
                pathname.setFPart(newFPart);
                dl.setDssPath(pathname.getPathname());
            }
        }
    }
}
