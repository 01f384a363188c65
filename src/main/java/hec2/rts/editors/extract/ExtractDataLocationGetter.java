/*
 * Implements DataLocationGetter by reading locations from the project's model linking manager. For
 * each forecast run, it tags every non-null model alternative with the run's program order name
 * and fetches that run's locations for it. Groups are flattened into their members, and any
 * location without an alternative is given the one it was fetched for. On the event thread,
 * addToModel skips some locations, reports those without a DSS path in the frame's message area,
 * and adds the rest to the table model.
 */
package hec2.rts.editors.extract;

import com.rma.client.Browser;
import com.rma.model.Project;

import hec.dataexchange.services.data.DataExchangeSet;

import hec2.model.DataLocation;
import hec2.model.DataLocationGroup;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.RtsFrame;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.RtsModelLinkingManager;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ExtractDataLocationGetter extends DataLocationGetter {

    private static final Logger LOGGER = Logger.getLogger(ExtractDataLocationGetter.class.getName());

    /**
     * Looked up once per instance from the project that is current when the getter is created, and
     * then used from the worker thread.
     */
    RtsModelLinkingManager _mlm = Project.getCurrentProject().getManager("ModelLinkingManager",
        RtsModelLinkingManager.class);

    ExtractDataLocationGetter(final List<ForecastRun> forecastRunList,
            final MasterListingTableModel tableModel,
            final List<DataExchangeSet> dataExchangeSetList) {
        super(forecastRunList, tableModel, dataExchangeSetList);
    }

    @Override
    protected void addToModel(final DataLocation dl, final boolean bEnsemble,
            final MasterListingTableModel tableModel) {
        // Locations linked to a previous model are skipped without any log or message.
        if (!dl.isLinkedToPreviousModel()) {
            if (dl.getName() == null) {
                LOGGER.log(Level.WARNING, "Data Location with no name skipped.");
            } else if (dl.getModelAlternative() == null) {
                LOGGER.log(Level.WARNING, "Data Location with no model alternative skipped.");
            } else if (dl.getDssPath() == null) {
                // Assumes the browser frame is an RtsFrame. The problem is shown under "Edit
                // Extract" as program, alternative and location name.
                RtsFrame rtsframe = (RtsFrame) Browser.getBrowserFrame();
                StringBuilder strMess = new StringBuilder();
                strMess.append(dl.getModelAlternative().getProgram());
                strMess.append(" Alternative ");
                strMess.append(dl.getModelAlternative().toString());
                strMess.append(" has no dss record for location ");
                strMess.append(dl.getName());
                rtsframe.addMessage("Edit Extract", strMess.toString());
            } else {
                tableModel.addToModel(bEnsemble, dl);
            }
        }
    }

    @Override
    protected List<DataLocation> getDataLocations(final List<ForecastRun> forecastRunList) {
        List<DataLocation> dataLocationList = new ArrayList<>();

        for (ForecastRun forecastRun : forecastRunList) {
            List<ModelAlternative> modelAltList = forecastRun.getModelAlternatives();
            // setVariantName changes the alternative object itself, before its locations are
            // fetched.
            String variantName = forecastRun.getProgramOrder().getName();
            for (ModelAlternative modelAlternative : modelAltList) {
                if (modelAlternative != null) {
                    modelAlternative.setVariantName(variantName);
                    dataLocationList.addAll(getDataLocations(forecastRun.getName(), modelAlternative));
                }
            }
        }
        return dataLocationList;
    }

    /**
     * Gets data locations
     * @param forecastRun the forecast run name
     * @param modelAlternative the model alternative to get the locations for
     * @return List of data locations for the alternative, with groups expanded
     */
    private List<DataLocation> getDataLocations(final String forecastRun,
            final ModelAlternative modelAlternative) {
        // Groups are expanded one level: the members are added in place of the group, and a group
        // nested inside a member is added as is.
        List<DataLocation> complList = new ArrayList<>();
        try {
            List<DataLocation> dataLocations = _mlm.getDataLocationsFor(forecastRun, modelAlternative);
            if (dataLocations != null) {
                for (DataLocation dataLocation : dataLocations) {
                    if (dataLocation instanceof DataLocationGroup) {
                        complList.addAll(((DataLocationGroup) dataLocation).getDataLocations());
                    } else {
                        complList.add(dataLocation);
                    }
                }
                // The backfill covers every collected entry, including group members, but never
                // replaces an alternative that is already set.
                for (DataLocation dataLocation : complList) {
                    if (dataLocation.getModelAlternative() == null) {
                        dataLocation.setModelAlternative(modelAlternative);
                    }
                }
            }
        } catch (Exception ex) {
            LOGGER.log(Level.WARNING,
                "Getting Data Locations failed for model {0} and forecastRun {1}: {2}",
                new Object[] {modelAlternative.getName(), forecastRun, ex});
        }
        return complList;
    }

}
