/*
 * Gathers data locations for the post-group grid from the model alternatives of the given forecast
 * runs. Alternatives are collected into a set, each is stamped with its run's program order name,
 * and the alternative's plugin is asked for its temporal locations. Groups in the result are
 * flattened and any missing model alternative is filled in. addToModel then admits only locations
 * that have a name, a model alternative and a DSS path, logging or reporting the rest.
 */
package hec2.rts.editors.extract;

import com.rma.client.Browser;

import hec.dataexchange.services.data.DataExchangeSet;

import hec2.model.DataLocation;
import hec2.model.DataLocationGroup;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.RtsFrame;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Gets the data locations of the forecast runs' model alternatives for the
 * extract manager grid.
 */
public class PostDataLocationGetter extends DataLocationGetter {

    private static final Logger LOGGER = Logger.getLogger(PostDataLocationGetter.class.getName());

    /**
     * @param forecastRunList
     * @param tableModel
     * @param dataExchangeSetList
     */
    public PostDataLocationGetter(List<ForecastRun> forecastRunList, MasterListingTableModel tableModel, List<DataExchangeSet> dataExchangeSetList) {
        super(forecastRunList, tableModel, dataExchangeSetList);
    }

    /**
     * Alternatives are pooled into a HashSet, so one alternative object shared by several runs
     * appears once. Its variant name ends up as the name from the last run that holds it. For
     * example, if runs A then B both hold alternative X, X carries B's program order name.
     */
    private Set<ModelAlternative> getAllModelAlternatives(List<ForecastRun> forecastRunList) {
        Set<ModelAlternative> allModelAltSet = new HashSet<>();
        for (ForecastRun forecastRun : forecastRunList) {
            List<ModelAlternative> modelAltList = forecastRun.getModelAlternatives();
            for (int i = 0; i < modelAltList.size(); i++) {
                if (modelAltList.get(i) != null) {
                    modelAltList.get(i).setVariantName(forecastRun.getProgramOrder().getName());
                }
            }
            // Null entries are skipped when naming but still added, so the set may hold a null,
            // which getDataLocations skips.
            allModelAltSet.addAll(modelAltList);
        }
        return allModelAltSet;
    }
    
    @Override
    protected List<DataLocation> getDataLocations(List<ForecastRun> forecastRunList) {
        List<DataLocation> retval = new ArrayList<>();
        Set<ModelAlternative> allModelAltSet = getAllModelAlternatives(forecastRunList);
        for (ModelAlternative modelAlternative : allModelAltSet) {
            if (modelAlternative == null) {
                continue;
            }
            RtsPlugin plugin = (RtsPlugin) RtsPluginManager.getPlugin(modelAlternative.getProgram());
            if (plugin != null) {
                // tell plug in to getDataLocations without prompting user
                // for computeOptions
                modelAlternative.setComputeOptions(null);
                List<DataLocation> locations = null;
                try {
                    // 1 here means temporal vs ensemble
                    locations = plugin.getDataLocations(modelAlternative, 1);
                } catch (Exception ex) {
                    LOGGER.log(Level.WARNING, "Getting Data Locations failed for plugin {0} : {1}", new Object[]{modelAlternative.getProgram(), ex});
                }
                if (locations != null) {

                    List<DataLocation> complList = unpackDataLocation(locations, modelAlternative);
                    retval.addAll(complList);
                }

            }
        }
        return retval;
    }

    /**
     * Flattens only one level. A group's members are added as returned, so a group nested inside a
     * group stays a group. Each member without a model alternative gets the one that produced it,
     * while members that already carry an alternative keep theirs.
     */
    private List<DataLocation> unpackDataLocation(List<DataLocation> locations, ModelAlternative modelAlternative) {
        List<DataLocation> complList = new ArrayList<>();
        for (DataLocation dataLocation : locations) {
            if (dataLocation instanceof DataLocationGroup) {
                complList.addAll(((DataLocationGroup) dataLocation).getDataLocations());
            } else {
                complList.add(dataLocation);
            }
        }
        for (DataLocation dataLocation : complList) {
            if (dataLocation.getModelAlternative() == null) {
                dataLocation.setModelAlternative(modelAlternative);
            }
        }
        return complList;
    }

    @Override
    protected void addToModel(DataLocation dl, boolean isEnsemble, MasterListingTableModel tableModel) {

        // don't include DataLocation if it has no name, model alternative or DSS path.
        if (dl.getName() == null) {
            LOGGER.log(Level.WARNING, "Data Location with no name skipped.");
        } else if (dl.getModelAlternative() == null) {
            LOGGER.log(Level.WARNING, "Data Location with no model alternative skipped.");
        } else if (dl.getDssPath() == null) {
            RtsFrame rtsframe = (RtsFrame) Browser.getBrowserFrame();
            StringBuilder strMess = new StringBuilder();
            strMess.append(dl.getModelAlternative().getProgram());
            strMess.append(" Alternative ");
            strMess.append(dl.getModelAlternative().toString());
            strMess.append(" has no dss record for location ");
            strMess.append(dl.getName());
            rtsframe.addMessage("Edit Extract", strMess.toString());
        } else {
            tableModel.addToModel(isEnsemble, dl);
        }


    }
}
