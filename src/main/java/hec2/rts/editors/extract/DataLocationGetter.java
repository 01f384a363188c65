/*
 * Splits the given forecast runs into standard and ensemble lists when constructed. It then
 * gathers data locations for each list on a background thread through the abstract
 * getDataLocations. On the event thread, it clears the table model and passes each location to the
 * abstract addToModel with an ensemble flag. It then marks every data exchange set as used and
 * refreshes the model. Subclasses decide how locations are found and which of them reach the
 * table.
 */
package hec2.rts.editors.extract;

import hec.dataexchange.services.data.DataExchangeSet;

import hec2.model.DataLocation;
import hec2.rts.model.EnsembleForecastRun;
import hec2.rts.model.ForecastRun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

/**
 * Collects Data Locations in the background and installs them in the table model when done.
 */
public abstract class DataLocationGetter extends SwingWorker<Map<Class<?>, List<DataLocation>>, Void> {

    private static final Logger LOGGER = Logger.getLogger(DataLocationGetter.class.getName());

    /**
     * Filled once in the constructor and never changed afterwards; doInBackground reads both lists
     * from the worker thread.
     */
    private final List<ForecastRun> _stdForecastRunList = new ArrayList<>();
    private final List<ForecastRun> _ensembleForecastRunList = new ArrayList<>();
    private MasterListingTableModel _tableModel;
    private List<DataExchangeSet> _dataExchangeSetList;

    protected DataLocationGetter(final List<ForecastRun> forecastRunList, final MasterListingTableModel tableModel,
            final List<DataExchangeSet> dataExchangeSetList) {
        _tableModel = tableModel;
        _dataExchangeSetList = dataExchangeSetList;

        // Each run lands in exactly one list: instances of EnsembleForecastRun go to the ensemble
        // list, and every other run goes to the standard list.
        for (ForecastRun forecastRun : forecastRunList) {
            if (forecastRun instanceof EnsembleForecastRun) {
                _ensembleForecastRunList.add(forecastRun);
            } else {
                _stdForecastRunList.add(forecastRun);
            }
        }
    }

    List<ForecastRun> getStdForecastRunList() {
        return _stdForecastRunList;
    }

    List<ForecastRun> getEnsembleForecastRunList() {
        return _ensembleForecastRunList;
    }

    @Override
    protected Map<Class<?>, List<DataLocation>> doInBackground() throws Exception {
        // The map key records which list a result came from, and done() turns a key of
        // EnsembleForecastRun.class into the ensemble flag for addToModel.
        Map<Class<?>, List<DataLocation>> dataLocationMap = new HashMap<>();

        List<DataLocation> dataLocations = getDataLocations(getStdForecastRunList());
        dataLocationMap.put(ForecastRun.class, dataLocations);

        dataLocations = getDataLocations(getEnsembleForecastRunList());
        dataLocationMap.put(EnsembleForecastRun.class, dataLocations);

        return dataLocationMap;
    }

    @Override
    protected void done() {

        try {
            // The table is cleared before get(), so if the background work failed or was
            // interrupted, the table is left empty rather than holding stale rows.
            _tableModel.clearTableData();
            Map<Class<?>, List<DataLocation>> dataLocationMap = get();
            for (Map.Entry<Class<?>, List<DataLocation>> entry : dataLocationMap.entrySet()) {
                List<DataLocation> locationList = entry.getValue();
                if (locationList != null) {
                    for (DataLocation dl : locationList) {
                        addToModel(dl, entry.getKey() == EnsembleForecastRun.class, _tableModel);
                    }
                }
            }
        } catch (InterruptedException e) {
            LOGGER.log(Level.WARNING, "Getting Data Locations interrupted.", e);
        } catch (ExecutionException e) {
            LOGGER.log(Level.SEVERE, "Getting Data Locations failed.", e);
        }

        // This runs after the try block whether or not loading succeeded, so exchange sets are
        // marked used even on an empty table.
        for (DataExchangeSet dataExchangeSet : _dataExchangeSetList) {
            _tableModel.setUsed(dataExchangeSet, dataExchangeSet.getId());
        }

        _tableModel.adjustMe();
        _tableModel.dataValuesChanged();
        _tableModel.fireTableDataChanged();
    }

    protected abstract void addToModel(final DataLocation dl, final boolean bEnsemble,
            final MasterListingTableModel tableModel);

    /**
     * Called on the worker thread, once per list, and may receive an empty list when no runs of
     * that kind were given.
     */
    protected abstract List<DataLocation> getDataLocations(final List<ForecastRun> forecastRunList);
}
