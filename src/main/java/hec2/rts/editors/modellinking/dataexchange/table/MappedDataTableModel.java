/*
 * Backs a Swing table in which each row pairs one destination data location of a model alternative
 * with the source side of a data-exchange mapping. fillForm reads the selected tree path and the
 * context map, and setDataLocations then loads the locations on a background SwingWorker and
 * rebuilds the rows in done() on the event thread. addToModel fills six parallel row lists
 * together, using getMappedData to find an existing mapping to the Model-Plugin store or
 * createMappedData to build one. Edits to the three source columns go through setValueAt, which
 * rewrites the mapping, its mapped data and its data store inside the shared
 * DataExchangeConfiguration. fillForm must supply mConfiguration before any row is built or
 * edited.
 */
package hec2.rts.editors.modellinking.dataexchange.table;

import com.rma.model.Project;
import com.rma.services.ExecutorServiceProvider;

import hec.data.tx.DescriptionTx;
import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeConfigurationUtil;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreFile;
import hec.dataexchange.services.data.DataStoreGridFiles;
import hec.dataexchange.services.data.DataStoreRef;
import hec.dataexchange.services.data.DataStoreoracle;
import hec.dataexchange.services.data.Icwms_timeseries;
import hec.dataexchange.services.data.Idss_timeseries;
import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.data.Mapping;
import hec.dataexchange.services.data.MappingSet;
import hec.dataexchange.services.data.ModelPluginMappedData;
import hec.dataexchange.services.data.ModelPluginTimeSeries;
import hec.dataexchange.services.data.XmlSerializable;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.dataexchange.services.factories.DataStoreFactory;
import hec.dataexchange.services.factories.MappedDataFactory;
import hec.dataexchange.services.factories.MappingDataStoreFactoryUtil;
import hec.db.ConnectionFactory;
import hec.db.DbConnection;
import hec.db.DbPluginNotFoundException;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.DataReference;
import hec.heclib.dss.HecTimeSeriesBase;

import hec2.model.DataLocation;
import hec2.model.DataLocationType;
import hec2.model.DssDataLocation;
import hec2.plugin.editors.modellinking.MatchedProgramOrderItem;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.editors.modellinking.ModelDataLocationUtil;
import hec2.rts.editors.modellinking.dataexchange.nodes.ModelAlternativeDataExchangeNode;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

import rma.util.PlugInLoader;
import rma.util.RMAIO;
import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

public class MappedDataTableModel extends AbstractTableModel {
    /**
     * The order of the constants sets the column order, because every method turns a column index
     * into a constant through COL.values()[index], so the ordinal is the column index.
     */
    public enum COL {

        DESTINATION_LOCATION("Location"),
        DESTINATION_PARAMETER("Parameter"),
        DESTINATION_RECORD("Destination Record"),
        DESTINATION_DATA_TYPE("Data Type"),
        SOURCE_TYPE("Type"),
        SOURCE_NAME("Name"),
        SOURCE_RECORD("Record");
        private final String _name;

        private COL(String name) {
            _name = name;
        }

        public String getColumnName() {
            return _name;
        }
    }

    /**
     * Holds the match for one row: the source-side mapped data, its data store and the path
     * returned by getMatchedMappedData. In that path the last element is the source MappedData and
     * the one before it is the Mapping, and setValueAt relies on this layout.
     */
    private class SrcMappedData {
        public MappedData mappedData;
        public DataStore dataStore;
        /**
         * Kept raw because its elements are of mixed types: the Mapping at size()-2 and the
         * MappedData at size()-1.
         */
        public List path;

    }
    /**
     * Set only by fillForm when the context is not base data; while it is non-null,
     * getDataLocations fills compute options from it and from mForecastRun.
     */
    private Forecast mForecast = null;
    private ForecastRun mForecastRun = null;
    private String mForecastRunName;
    /**
     * Its size is the row count. It and the other row lists are grown one entry per row by
     * addToModel and emptied together by clearTableData, so the same index always refers to the
     * same row in each list.
     */
    private List<DataLocation> mDataLocations = new ArrayList<>();
    /**
     * Holds "ts-mapping" or "grid-mapping" for each row and chooses the Model-Plugin lookup path
     * and the blanking of the destination record.
     */
    private List<String> mDestDataTypeList = new ArrayList<>();
    /**
     * The source factory shown in the Type column. Its instance type, such as "dss-timeseries",
     * "dss-grids" or "cwms-timeseries", decides which edits setValueAt accepts.
     */
    private List<MappedDataFactory> mDataTypes = new ArrayList<>();
    /**
     * The source name text for each row: a project-relative DSS file path, a grid URL and
     * description, or a store id for cwms rows.
     */
    private List<String> mNameList = new ArrayList<>();
    private List<String> mRecordList = new ArrayList<>();
    private DataExchangeConfiguration mConfiguration = null;
    /**
     * An entry can be null when no mapping could be found or created, and setValueAt ignores edits
     * to such rows.
     */
    private List<SrcMappedData> mSrcMappedDataList = new ArrayList<>();
    /**
     * Checked once when the model is built. When the plugin is absent, isCellEditable locks the
     * name and record cells of cwms-timeseries rows.
     */
    private boolean mbDoesDBIExist = PlugInLoader.doesPluginExist("db-dbi");

    @Override
    public int getColumnCount() {
        COL[] values = COL.values();
        return values.length;
    }

    @Override
    public String getColumnName(int column) {
        // Out-of-range indexes give null instead of throwing, so the caller gets no header text.
        if (column < 0) {
            return null;
        }
        COL[] values = COL.values();
        if (column >= values.length) {
            return null;
        }
        return values[column].getColumnName();
    }

    @Override
    public int getRowCount() {
        return mDataLocations.size();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int colIndex) {
        // colIndex is not range-checked, so an invalid column throws
        // ArrayIndexOutOfBoundsException.
        COL colValue = COL.values()[colIndex];
        // Without the "db-dbi" plugin, a row whose source type is "cwms-timeseries" can only
        // change its Type. For example, SOURCE_NAME on such a row returns false here even though
        // the general rule below would allow it.
        if (mbDoesDBIExist != true)
        {
            MappedDataFactory dataType = mDataTypes.get(rowIndex);
            if (dataType.getInstanceType().equals("cwms-timeseries"))
            {
                if (colValue == COL.SOURCE_NAME || colValue == COL.SOURCE_RECORD)
                {
                    return false;
                }
            }
        }
        // The four destination columns are never editable, and the three source columns are
        // editable in all other cases.
        return (colValue == COL.SOURCE_TYPE || colValue == COL.SOURCE_RECORD
                || colValue == COL.SOURCE_NAME);
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Compares against mDataTypes but reads mSrcMappedDataList, which works because both lists
        // always have the same length. Rows with no mapping are left unchanged.
        if (rowIndex < 0 || rowIndex >= mDataTypes.size() || mSrcMappedDataList.get(rowIndex) == null) {
            return;
        }

        MappedDataFactory dataType = mDataTypes.get(rowIndex);
        //Validate the bound value.
        if (aValue instanceof DataReference && !dataType.getInstanceType().equals("dss-timeseries") && !dataType.getInstanceType().equals("dss-grids")) {
            return;
        }
        if (aValue instanceof DescriptionTx && !dataType.getInstanceType().equals("cwms-timeseries") && !dataType.getInstanceType().equals("cwms-grids")) {
            return;
        }
        // A record object is always handled as a record edit, whatever column it was dropped on.
        // For example, a DataReference set on the Name column still updates both the record and
        // the file store.
        if (aValue instanceof DataReference  || aValue instanceof DescriptionTx){
            columnIndex = COL.SOURCE_RECORD.ordinal();
        }
        
        switch (COL.values()[columnIndex]) {
        case SOURCE_TYPE:
            // Compares references, so picking the factory already shown does nothing and keeps the
            // current mapping.
            if (mDataTypes.get(rowIndex) != aValue) {
                MappedDataFactory dataFactory = (MappedDataFactory) aValue;
                mDataTypes.set(rowIndex, (MappedDataFactory) aValue);
                //create a new mapped data
                MappedData mappedData = (MappedData) dataFactory.newInstance();
                SrcMappedData srcMappedData = mSrcMappedDataList.get(rowIndex);
                //source of the mapping
                Mapping mapping = (Mapping) srcMappedData.path.get(srcMappedData.path.size() - 2);
                try {
                    //Replace the side of the mapping that is not the Model-Plugin data.
                    if (mapping.getMappedDataA() instanceof ModelPluginTimeSeries) {
                        mapping.setMappedDataB(mappedData);
                    } else {
                        mapping.setMappedDataA(mappedData);
                    }
                    // Keeps the path and the row's mappedData pointing at the new object, so later
                    // name and record edits reach it.
                    srcMappedData.path.set(srcMappedData.path.size() - 1, mappedData);
                    srcMappedData.mappedData = mappedData;
                    DataStore dataStore = null;
                    // A cwms source gets the store from getOracleDataStore and an empty record.
                    // Any other source starts with the location's own DSS path as its record and a
                    // file store for that location, whose URL becomes the name.
                    if (mappedData instanceof Icwms_timeseries) {
                        dataStore = ModelDataLocationUtil.getOracleDataStore(mConfiguration);
                        mNameList.set(rowIndex, dataStore.getId());
                        mRecordList.set(rowIndex, "");
                    } else {
                        String strRecord = mDataLocations.get(rowIndex).getDssPath();
                        mappedData.setDataId(strRecord);
                        mRecordList.set(rowIndex, strRecord);
                        dataStore = ModelDataLocationUtil.getFileDataStore(mConfiguration,
                                mDataLocations.get(rowIndex));
                        mNameList.set(rowIndex, dataStore.getUrl());
                    }
                    mappedData.setDataStoreId(dataStore.getId());
                    // Runs after the data id and store id are set, so the path is switched to the
                    // store the new mapped data already points to.
                    DataExchangeConfigurationUtil.changeDataStore(srcMappedData.path, dataStore);
                    // Refreshes the whole table because the name and record cells changed along
                    // with the type.
                    fireTableDataChanged();
                } catch (DataExchangeXmlException e) {
                    // The exception is only printed. mDataTypes has already been changed by then.
                    e.printStackTrace();
                }
            }
            break;
        case SOURCE_NAME: {
            SrcMappedData srcMappedData = mSrcMappedDataList.get(rowIndex);
            // The value is expected to be a full file path String; any other type makes the cast
            // fail.
            String strFullFileName = (String) aValue;
            //project directory.
            String strProject = Project.getCurrentProject().getProjectDirectory();
            // Names are stored relative to the project directory, which matches how addToModel
            // shows them.
            String strFileName = RMAIO.getRelativePath(strProject, strFullFileName, false, false);
            mNameList.set(rowIndex, strFileName);
            if (mDataTypes.get(rowIndex).getInstanceType().equals("dss-grids")) {
                String name = RMAIO.getFileNameNoExtension(strFileName);
                // A grid file name with exactly three dot-separated parts is read as
                // parameter.year.month. For example, "precip.2020.05" gives the parameter
                // "precip". Any other count falls through to the DSS file branch below.
                String[] nameParts = name.split("\\.");
                if (nameParts.length == 3) {
                    String strMo = nameParts[2];
                    String strYear = nameParts[1];
                    String strParam = nameParts[0];
                    String lookupPath = "dataexchange/datastore/dss-local-grids";

                    Lookup lookup = Lookups.forPath(lookupPath);
                    Collection<? extends DataStoreFactory> dataStoreFactories = lookup.lookupAll(DataStoreFactory.class);
                    // Uses the first factory registered under the lookup path. An empty lookup
                    // would throw ArrayIndexOutOfBoundsException.
                    DataStoreFactory dataStoreFactory = dataStoreFactories.toArray(new DataStoreFactory[0])[0];
                    DataStoreGridFiles dataStoregridFiles = (DataStoreGridFiles) dataStoreFactory.newInstance();
                    dataStoregridFiles.setParameter(strParam);
                    dataStoregridFiles.setDescription(RMAIO.getFileFromPath(strFileName));
                    dataStoregridFiles.setDirectory(RMAIO.getDirectoryFromPath(strFileName));
                    String fileName = RMAIO.getFileNameNoExtension(strFileName);
                    dataStoregridFiles.setId(fileName);
                    // The id is the file name without its extension. The break leaves the switch,
                    // so the DSS file branch is skipped.
                    srcMappedData.dataStore = DataExchangeConfigurationUtil.changeDataStore(srcMappedData.path, dataStoregridFiles);
                    break;
                }
            }
            // Reached for non-grid rows and for grid names without three parts. The new DSS file
            // store uses the file name without its extension as its id.
            String lookupPath = "dataexchange/datastore/dssfile";
            Lookup lookup = Lookups.forPath(lookupPath);
            Collection<? extends DataStoreFactory> dataStoreFactories = lookup.lookupAll(DataStoreFactory.class);
            DataStoreFactory dataStoreFactory = dataStoreFactories.toArray(new DataStoreFactory[0])[0];
            DataStoreFile dataStoreFile = (DataStoreFile) dataStoreFactory.newInstance();
            dataStoreFile.setDssFilePath(strFileName);
            String fileName = RMAIO.getFileNameNoExtension(strFileName);
            dataStoreFile.setId(fileName);
            // The store that changeDataStore returns becomes the row's store.
            srcMappedData.dataStore = DataExchangeConfigurationUtil.changeDataStore(srcMappedData.path, dataStoreFile);
            break;
        }
        case SOURCE_RECORD: {


            SrcMappedData srcMappedData = mSrcMappedDataList.get(rowIndex);
            // A DSS picker result carries both the pathname and the file, so a single drop can
            // change both the record and the store.
            if (aValue instanceof DataReference) {
                DataReference dataRef = (DataReference) aValue;
                DSSPathname dssPathName = dataRef.getDSSPathname();
                if (dataType.getInstanceType().equals("dss-grids")) {
                    // Grid records lose their E part, and every record loses its D part. For
                    // example, "/A/B/C/01JAN2000/1HOUR/F/" on a time-series row is stored as
                    // "/A/B/C//1HOUR/F/".
                    dssPathName.setEPart("");
                }
                dssPathName.setDPart("");
                mRecordList.set(rowIndex, dssPathName.getPathname());
                String strFullFileName = dataRef.getFilename();
                //project directory.
                String strProject = Project.getCurrentProject().getProjectDirectory();
                String strFileName = RMAIO.getRelativePath(strProject, strFullFileName, false, false);
                String oldName = mNameList.get(rowIndex);
                // A new file store is made only when the relative file differs from the current
                // name, so picking another record in the same file keeps the existing store.
                if (!strFileName.equals(oldName)) {
                    mNameList.set(rowIndex, strFileName);
                    String lookupPath = "dataexchange/datastore/dssfile";
                    Lookup lookup = Lookups.forPath(lookupPath);
                    Collection<? extends DataStoreFactory> dataStoreFactories = lookup.lookupAll(DataStoreFactory.class);
                    DataStoreFactory dataStoreFactory = dataStoreFactories.toArray(new DataStoreFactory[0])[0];
                    DataStoreFile dataStoreFile = (DataStoreFile) dataStoreFactory.newInstance();
                    dataStoreFile.setDssFilePath(strFileName);
                    String fileName = RMAIO.getFileNameNoExtension(strFileName);
                    dataStoreFile.setId(fileName);
                    srcMappedData.dataStore = DataExchangeConfigurationUtil.changeDataStore(srcMappedData.path, dataStoreFile);
                }
                srcMappedData.mappedData.setDataId(dssPathName.getPathname());
                break;
            }
            // The record text is the toString of the DescriptionTx. The store is the first
            // DataStoreoracle found in the configuration's store map, and one is created when none
            // exists.
            if (aValue instanceof DescriptionTx) {
                DescriptionTx descriptionTx = (DescriptionTx) aValue;
                String pathName = descriptionTx.toString();
                mRecordList.set(rowIndex, pathName);
                DataStore dataStoreOracle = null;

                try {
                    Map<String, DataStore> dataStoreMap = mConfiguration.getDataStoreMap();
                    for (DataStore dataStore : dataStoreMap.values()) {
                        if (dataStore instanceof DataStoreoracle) {
                            dataStoreOracle = dataStore;
                            break;
                        }
                    }
                } catch (DataExchangeXmlException e) {
                    Logger logger = Logger.getLogger(getClass().getName());
                    logger.log(Level.WARNING, "Getting DataStore list failed.", e);
                }
                if (dataStoreOracle == null) {
                    dataStoreOracle = DataExchangeConfigurationUtil.createNewDataStore(mConfiguration,
                            "oracle", "Oracle");
                }
                String strStore = dataStoreOracle.getId();
                String oldName = mNameList.get(rowIndex);
                // The store is switched only when its id differs from the shown name.
                if (!strStore.equals(oldName)) {
                    mNameList.set(rowIndex, strStore);
                    srcMappedData.dataStore = DataExchangeConfigurationUtil.changeDataStore(srcMappedData.path, dataStoreOracle);
                }
                srcMappedData.mappedData.setDataId(pathName);
                break;
            }
            // Any other value, such as typed text, is parsed as a DSS pathname and blanked the
            // same way. Only the record changes and the store stays as it is.
            String strVal = aValue.toString();
            DSSPathname dssPathName = new DSSPathname(strVal);
            if (dataType.getInstanceType().equals("dss-grids")) {
                dssPathName.setEPart("");
            }
            dssPathName.setDPart("");
            mRecordList.set(rowIndex, dssPathName.getPathname());
            srcMappedData.mappedData.setDataId(dssPathName.getPathname());
            break;
        }

        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Only the row is checked. An invalid columnIndex throws.
        if (rowIndex < 0 || rowIndex >= mDataLocations.size()) {
            return null;
        }
        DataLocation dl = mDataLocations.get(rowIndex);
        String destDataType = mDestDataTypeList.get(rowIndex);
        MappedDataFactory dataType = mDataTypes.get(rowIndex);
        String strName = mNameList.get(rowIndex);
        String strRecord = mRecordList.get(rowIndex);

        switch (COL.values()[columnIndex]) {
        case DESTINATION_LOCATION:
            return dl.getName();
        case DESTINATION_PARAMETER:
            return dl.getParameter();
        case DESTINATION_DATA_TYPE:
            return destDataType;
        case SOURCE_TYPE:
            return dataType;
        case SOURCE_NAME:
            return strName;
        // Recomputed from the location on each call. The D part is always blanked and the E part
        // only on grid-mapping rows, so the result lines up with the source record format.
        case DESTINATION_RECORD: {
            String path = dl.getDssPath();
            DSSPathname dssPath = new DSSPathname(path);
            dssPath.setDPart("");
            if (destDataType.equals("grid-mapping")) {
                dssPath.setEPart("");
            }
            return dssPath.getPathname();
        }
        case SOURCE_RECORD:
            return strRecord;

        }
        return null;
    }

    public void clear() {
    }

    /**
     * Empties all six row lists at once so their indexes stay aligned. Callers fire the table
     * change themselves.
     */
    private void clearTableData() {
        mDataLocations.clear();
        mDataTypes.clear();
        mNameList.clear();
        mRecordList.clear();
        mDestDataTypeList.clear();
        mSrcMappedDataList.clear();
    }

    /**
     * Returns null instead of throwing for a row outside the list.
     */
    public String getSourceName(int row) {
        if (row < 0 || row >= mNameList.size()) {
            return null;
        }
        String strName = mNameList.get(row);
        return strName;
    }

    public String getDestinationDataType(int row) {
        if (row < 0 || row >= mDestDataTypeList.size()) {
            return null;
        }
        return mDestDataTypeList.get(row);
    }



    /**
     * Describes the location as a Model-Plugin mapped data (run name, location, parameter, program
     * and alternative) and asks the configuration for mapping paths that match it. It returns null
     * when nothing matches and otherwise uses the first path.
     */
    private SrcMappedData getMappedData(DataLocation dataLocation, String destDataType)
    {
        // search for Model-Plugin MappedData
        String lookupPath = "dataexchange/datastore/model-plugin/"+ destDataType;
        Lookup lookup = Lookups.forPath(lookupPath);
        Collection<? extends MappedDataFactory> mappedDataFactories = lookup.
                lookupAll(MappedDataFactory.class);
        MappedDataFactory mappedDataFactory = mappedDataFactories.toArray(new MappedDataFactory[0])[0];
        ModelPluginMappedData modelPluginMappedData = (ModelPluginMappedData)mappedDataFactory.newInstance();
        modelPluginMappedData.setRunId(mForecastRunName);
        modelPluginMappedData.setLocationId(dataLocation.getName());
        modelPluginMappedData.setParameterId(dataLocation.getParameter());
        modelPluginMappedData.setModelPluginId(dataLocation.getModelAlternative().getProgram());
        modelPluginMappedData.setModelAlternativeId(dataLocation.getModelAlternative().getName());

        try {
            // Takes the id of the first store whose database name is "model-plugin". When there is
            // none, the store id stays unset before matching.
            Map<String, DataStore> dataStoreMap = mConfiguration.getDataStoreMap();
            for (DataStore dataStore : dataStoreMap.values()) {
                if (dataStore.getDatabaseName().equals("model-plugin")) {
                    modelPluginMappedData.setDataStoreId(dataStore.getId());
                    break;
                }
            }
        } catch (DataExchangeXmlException e) {
            Logger logger = Logger.getLogger(getClass().getName());
            logger.log(Level.SEVERE, "Getting Model-Plugin-DataStore factory failed.", e);
        }
        Collection<List<XmlSerializable>> mappedDataLists = DataExchangeConfigurationUtil.getMatchedMappedData(mConfiguration, modelPluginMappedData);
        if (mappedDataLists.isEmpty()) {
            return null;
        }
        SrcMappedData srcMappedData = new SrcMappedData();
        // The first path in the collection's order wins when several match. Its last element is
        // the source mapped data.
        List mappedDataList = (List) mappedDataLists.toArray()[0];
        MappedData mappedData = (MappedData) mappedDataList.get(mappedDataList.size() - 1);
        srcMappedData.mappedData = mappedData;
        srcMappedData.path = mappedDataList;
        try {
            // If the store lookup fails, dataStore stays null and the failure is only logged.
            srcMappedData.dataStore = mConfiguration.getDataStore(mappedData.getDataStoreId());
        } catch (DataExchangeXmlException e) {
            Logger logger = Logger.getLogger(getClass().getName());
            logger.log(Level.SEVERE, "Datastore of Mapped Data not defined.", e);
        }
        return srcMappedData;
    }

    /**
     * Builds a new mapping between a DSS file store and the Model-Plugin store for a location with
     * no existing mapping. Stores and the exchange set are reused when present and created
     * otherwise. The result is re-read through getMappedData so that it has the same shape as a
     * found mapping. Returns null on failure, including when the exchange set has no mapping set.
     */
    private SrcMappedData createMappedData(DataLocation dataLocation, String exchangeSet)
    {
        // Create Mapped Data
        // search for Model-Plugin DataStore
        SrcMappedData srcMappedData = new SrcMappedData();
        DataStore modelPluginDataStore = null;
        // search for source DataStore
        // in this code only DataStoreFile will be used. 
        // Modify this code for other types of DataStore.
        DataStore srcDataStore = null;
        try {
            // A single pass finds both the Model-Plugin store and a file store whose DSS path
            // equals the downstream location's DSS file. There is no break, so the last match of
            // each kind is kept.
            Map<String, DataStore> dataStoreMap = mConfiguration.getDataStoreMap();
            for (DataStore dataStore : dataStoreMap.values()) {
                if (dataStore.getDatabaseName().equals("model-plugin")) {
                    modelPluginDataStore = dataStore;
                }
                if (!(dataStore instanceof DataStoreFile)) {
                    continue;
                }
                DataStoreFile dataStoreFile = (DataStoreFile) dataStore;
                String filePath = dataStoreFile.getDssFilePath();
                DataLocation dataLocationDS = dataLocation.getDownStreamLocation();
                String locPath = "";
                if (dataLocationDS != null && dataLocationDS instanceof DssDataLocation) {
                    DssDataLocation dssLocation = (DssDataLocation) dataLocationDS;
                    locPath = dssLocation.get_dssFile();
                }
                if (locPath.equals(filePath)) {
                    srcDataStore = dataStoreFile;
                }
            }
        } catch (DataExchangeXmlException e) {
            Logger logger = Logger.getLogger(getClass().getName());
            logger.log(Level.SEVERE, "Failed to find datastores.", e);
        }


        // The Model-Plugin store is created only when the scan found none, so repeated calls reuse
        // a single store.
        if (modelPluginDataStore == null) {
            modelPluginDataStore = DataExchangeConfigurationUtil.createNewDataStore(mConfiguration,
                    "model-plugin", "forecast-model-plugin");
        }
        if (srcDataStore == null) {
            // A downstream location that is not a DssDataLocation is treated as absent.
            DataLocation downStreamLocation = dataLocation.getDownStreamLocation();
            DssDataLocation dssLocation = downStreamLocation instanceof DssDataLocation
                    ? (DssDataLocation) downStreamLocation : null;
            // The new file store is named after the DSS file without its extension, or
            // "Unassigned" when the downstream location is not a DSS location. Its path is made
            // relative to the project.
            String strBase = "Unassigned";
            if (dssLocation != null) {
                strBase = RMAIO.getFileNameNoExtension(dssLocation.get_dssFile());
            }
            srcDataStore = DataExchangeConfigurationUtil.createNewDataStore(mConfiguration,
                    "dssfile", strBase);
            DataStoreFile dataStoreFile = (DataStoreFile) srcDataStore;
            if (dssLocation != null) {
                String strFullFileName = dssLocation.get_dssFile();
                String strProject = Project.getCurrentProject().getProjectDirectory();
                String strFileName = RMAIO.getRelativePath(strProject, strFullFileName, false, false);
                dataStoreFile.setDssFilePath(strFileName);
            } else {
                dataStoreFile.setDssFilePath("");
            }
        }
        // search for data exchange set
        DataExchangeSet dataExchangeSet = null;
        List<DataExchangeSet> dataExchangeSetList = mConfiguration.getDataExchangeSetList();
        // Looks for a set with the requested name that links the two stores in either order. Only
        // the plugin-first order breaks at once, so a later set in the source-first order can
        // replace an earlier one.
        for (DataExchangeSet dataExSet : dataExchangeSetList) {
            String name = dataExSet.getElementName();
            if (!name.equals(exchangeSet)) {
                continue;
            }
            DataStoreRef refA = dataExSet.getDataStoreRefA();
            DataStoreRef refB = dataExSet.getDataStoreRefB();
            if (refA == null || refB == null) {
                continue;
            }
            if (refA.getId().equals(modelPluginDataStore.getId())) {
                if (refB.getId().equals(srcDataStore.getId())) {
                    dataExchangeSet = dataExSet;
                    break;
                }
            } else {
                if (refA.getId().equals(srcDataStore.getId())) {
                    if (refB.getId().equals(modelPluginDataStore.getId())) {
                        dataExchangeSet = dataExSet;
                    }
                }
            }
        }

        if (dataExchangeSet == null) {

            // create dataexchange set
            try {
                // Finds a free id by adding a counter. For example, if the base id and "_0"
                // already exist, the loop ends on "_1".
                String dataExchangeSetId = "rts-extract-dssfile-model-plugin";
                int nId = 0;
                while (mConfiguration.containsDataExchangeSet(null, dataExchangeSetId)) {
                    dataExchangeSetId = "rts-extract-dssfile-model-plugin_" + Integer.toString(nId);
                    nId++;
                }
                dataExchangeSet = mConfiguration.newDataExchangeSet(null, dataExchangeSetId, exchangeSet);
                Map<String, DataStore> dataStoreMap = mConfiguration.getDataStoreMap();
                // A newly created set always puts the source store on side A and the Model-Plugin
                // store on side B.
                dataExchangeSet.setDataStoreRefA(dataStoreMap, srcDataStore.getDataStoreRef());
                dataExchangeSet.setDataStoreRefB(dataStoreMap, modelPluginDataStore.getDataStoreRef());
            } catch (DataExchangeXmlException e) {
                Logger logger = Logger.getLogger(getClass().getName());
                logger.log(Level.SEVERE, "Failed to create dataexchange set.", e);
                return null;
            }
        }
        //create mapping, and mapped data
        String destDataType=null;
        String destA=null;
        String destB=null;
        // Uses the same rule as addToModel. When the system property is set, a negative interval
        // from the E part means grid and any other value means time series; otherwise the location
        // type decides. The two methods must stay in step.
        if (System.getProperty("DATALOCATIONTYPE_EPART") != null) {
            String dssPath = dataLocation.getDssPath();
            DSSPathname dssPathName = new DSSPathname(dssPath);
            int interval = HecTimeSeriesBase.getIntervalFromEPart(dssPathName.getEPart());
            if (interval >= 0) {
                destDataType = "ts-mapping";
                destA="dss-timeseries";
                destB="model-plugin-timeseries";
            } else {
                destDataType = "grid-mapping";
                destA="dss-grids";
                destB ="model-plugin-grids";
            }
        }
        else if (dataLocation.getType()== DataLocationType.TIME_SERIES){
                destDataType = "ts-mapping";
                destA="dss-timeseries";
                destB="model-plugin-timeseries";
            }
        else if (dataLocation.getType()== DataLocationType.GRID){
                destDataType = "grid-mapping";
                destA="dss-grids";
                destB ="model-plugin-grids";
            }
        else {
            Logger logger = Logger.getLogger(getClass().getName());
            logger.log(Level.SEVERE, "Unsupported DataLocation type.");
            return null;
        }
        MappingSet mappingSet = dataExchangeSet.getMappingSet();
        if (mappingSet == null) {
            return null;
        }
        MappedData mappedDataA = null;
        ModelPluginMappedData mappedDataB = null;
        // The new mapping is added to the set. Factories for its element name are scanned, and the
        // first ones whose instance types equal destA and destB build the two sides.
        Mapping mapping = mappingSet.newMapping();
        Collection<MappedDataFactory> mappedDataFactorySet = MappingDataStoreFactoryUtil.
                findMappedDataFactoriesForMapping(mapping.getElementName());
        for (MappedDataFactory mappedDataFactory : mappedDataFactorySet) {
            String strType = mappedDataFactory.getInstanceType();
            if (mappedDataB == null) {
                if (strType.equals(destB)) {
                    mappedDataB = (ModelPluginMappedData) mappedDataFactory.newInstance();
                    mappedDataB.setLocationId(dataLocation.getName());
                    mappedDataB.setParameterId(dataLocation.getParameter());
                    mappedDataB.setModelPluginId(dataLocation.getModelAlternative().getProgram());
                    mappedDataB.setModelAlternativeId(dataLocation.getModelAlternative().getName());
                    mappedDataB.setRunId(mForecastRunName);
                    mappedDataB.setDataStoreId(modelPluginDataStore.getId());
                }
            }
            if (mappedDataA == null) {
                if (strType.equals(destA)) {
                    mappedDataA = (MappedData) mappedDataFactory.newInstance();
                    mappedDataA.setDataId(dataLocation.getDssPath());
                    mappedDataA.setDataStoreId(srcDataStore.getId());
                }
            }
            // The scan stops once both sides exist, so later factories of the same type are
            // ignored.
            if (mappedDataA != null && mappedDataB != null) {
                break;
            }
        }
        try {
            mapping.setMappedDataA(mappedDataA);
            mapping.setMappedDataB(mappedDataB);
            srcMappedData = getMappedData(dataLocation, destDataType);
        } catch (DataExchangeXmlException e) {
            Logger logger = Logger.getLogger(getClass().getName());
            logger.log(Level.SEVERE, "Failed to set Mapped Data.", e);
            return null;
        }
        return srcMappedData;

    }
    /**
     * Adds one row. Every list must receive exactly one entry. The early return for unsupported
     * types happens before any list is changed, so no row is added for them.
     */
    private void addToModel(DataLocation dataLocation) {
// destination data type
        String dssPath = dataLocation.getDssPath();
        DSSPathname dssPathName = new DSSPathname(dssPath);
        String destDataType = "ts-mapping";
        String exchangeSet = "ts-dataexchange-set";
        // Chooses the mapping kind the same way createMappedData does, and also chooses which
        // exchange set name to search or create.
        if (System.getProperty("DATALOCATIONTYPE_EPART") != null) {
            int interval = HecTimeSeriesBase.getIntervalFromEPart(dssPathName.getEPart());
            if (interval >= 0) {
                destDataType = "ts-mapping";
                exchangeSet = "ts-dataexchange-set";
            } else {
                destDataType = "grid-mapping";
                exchangeSet = "grid-dataexchange-set";
            }
        } else if (dataLocation.getType()== DataLocationType.TIME_SERIES) {
            destDataType = "ts-mapping";
            exchangeSet = "ts-dataexchange-set";
        } else if (dataLocation.getType()== DataLocationType.GRID) {
            destDataType = "grid-mapping";
            exchangeSet = "grid-dataexchange-set";
        } else {
            Logger logger = Logger.getLogger(getClass().getName());
            logger.log(Level.SEVERE, "Unsupported DataLocation type.");
            return;
        }
        // From here on, one entry is added to every row list, even when no mapping can be found or
        // created.
        mDataLocations.add(dataLocation);
         mDestDataTypeList.add(destDataType);
        SrcMappedData srcMappedData = getMappedData(dataLocation, destDataType);
        if (srcMappedData==null)
        { // create mapped data.
            srcMappedData = createMappedData(dataLocation, exchangeSet);
        }
        // source data type
        MappedDataFactory dataType = null;
        // Defaults used when no mapping exists: type "dss-timeseries", name set to the downstream
        // DSS file or "", and record set to the location's own DSS path.
        String strMappedData = "dss-timeseries";
        String strName = null;
        String strRecord = dataLocation.getDssPath();
        DataLocation dndl = dataLocation.getDownStreamLocation();
        if (dndl != null && dndl instanceof DssDataLocation) {
            DssDataLocation dsnl = (DssDataLocation) dndl;
            strName = dsnl.get_dssFile();
        }
        else {
            strName="";
        }

        if (srcMappedData!=null)
        { // take type, name and record from the existing mapped data
            // The dss and cwms time-series interfaces map to fixed type names. Any other kind uses
            // its element name, which must equal a factory instance type for the match below to
            // pick it.
            if (srcMappedData.mappedData instanceof Idss_timeseries)
            {
                strMappedData = "dss-timeseries";
            }
            else if (srcMappedData.mappedData instanceof Icwms_timeseries)
            {
                strMappedData = "cwms-timeseries";
            }
            else
            {
                strMappedData = srcMappedData.mappedData.getElementName();
            }
            // The stored file path is parsed and then made project-relative, matching what
            // setValueAt stores.
            if (srcMappedData.dataStore instanceof DataStoreFile)
            {
                DataStoreFile dataStoreFile = (DataStoreFile) srcMappedData.dataStore;
                strName = dataStoreFile.getDssFilePath();
                strName = RMAIO.parsePathName(strName);
                strName = RMAIO.getRelativePath(Project.getCurrentProject().getProjectDirectory(), strName, false, false);
            }
            else if (srcMappedData.dataStore instanceof DataStoreGridFiles)
            {
                DataStoreGridFiles dataStoreGrid = (DataStoreGridFiles)srcMappedData.dataStore;
                // A grid source name is shown as the store URL followed by "/" and the store
                // description.
                strName = dataStoreGrid.getUrl();
                strName = strName+"/"+dataStoreGrid.getDescription();
                strName = RMAIO.parsePathName(strName);
                strName = RMAIO.getRelativePath(Project.getCurrentProject().getProjectDirectory(), strName, false, false);
             }
            strRecord = srcMappedData.mappedData.getDataId();
        }
        // A null entry is added when both the lookup and the creation failed, and setValueAt then
        // ignores this row.
        mSrcMappedDataList.add(srcMappedData);

        Collection<MappedDataFactory> mappedDataFactories = MappingDataStoreFactoryUtil.
                findMappedDataFactoriesForMapping(destDataType);
        // Model-Plugin factories are skipped. The loop stops at the factory whose type equals
        // strMappedData; if none matches, the last non-plugin factory stays selected.
        for (MappedDataFactory factory : mappedDataFactories) {
            if (factory.getInstanceType().equals("model-plugin-timeseries") ||
                    factory.getInstanceType().equals("model-plugin-grids")) {
                continue;
            }
            dataType = factory;
            if (dataType.getInstanceType().equals(strMappedData)) {
                break;
            }
        }

        mDataTypes.add(dataType);
        mNameList.add(strName);
        //in first pass record = destination record
        dssPathName = new DSSPathname(strRecord);
        if (dataType.getInstanceType().equals("dss-grids")) {
            dssPathName.setEPart("");
        }
        dssPathName.setDPart("");
        mRecordList.add(dssPathName.getPathname());
    }

    /**
     * Loads the alternative's locations off the event thread. All table state is changed only in
     * done(), on the event thread, where the old rows are cleared before the new ones are added.
     */
    private void setDataLocations(final ForecastRun forecastRun,
            final ModelAlternative modelAlternative) {
        /**
         * Create a MatchedProgramOrderItem
         */
        final MatchedProgramOrderItem mpoi = new MatchedProgramOrderItem(
                forecastRun.getProgramOrderItemFor(modelAlternative), modelAlternative);

        SwingWorker<List<DataLocation>, Void> worker = new SwingWorker<List<DataLocation>, Void>() {

            @Override
            protected List<DataLocation> doInBackground() throws Exception {
                List<DataLocation> dataLocations = getDataLocations(mpoi);
                return dataLocations;
            }

            @Override
            protected void done() {
                clearTableData();
                try {
                    List<DataLocation> locations = get();
                    if (locations != null) {
                        for (final DataLocation dl : locations) {
                                // Skip linked locations
                            if (!dl.isLinkedToPreviousModel()) {
                                    if ( dl.getName() == null ) {
                                        Logger logger = Logger.getLogger(getClass().getName());
                                        logger.log(Level.WARNING, "Data Location with no name skipped.");
                                    }
                                    else {
                                        addToModel(dl);
                                    }
                            }
                        }
                    }
                }
                catch (InterruptedException e)
                {
                    Logger logger = Logger.getLogger(getClass().getName());
                    logger.log(Level.WARNING, "Getting Data Locations interrupted.", e);
                }
                catch (ExecutionException e)
                {
                    Logger logger = Logger.getLogger(getClass().getName());
                    logger.log(Level.SEVERE, "Getting Data Locations failed.", e);
                }
                // Fires even after an error, so the view then shows the cleared, empty table.
                fireTableDataChanged();
            }

            private List<DataLocation> getDataLocations(MatchedProgramOrderItem mpoi) {
                List<DataLocation> retval = new ArrayList<DataLocation>();
                // The plugin is found by the program order item's name. An unknown plugin gives an
                // empty list.
                RtsPlugin plugin = (RtsPlugin) RtsPluginManager.getPlugin(mpoi.poi.getName());
                if (plugin != null) {
                    // With a forecast, the alternative gets compute options built from it and from
                    // the run's F part. Without one, its options are cleared. fillForm sets
                    // mForecast and mForecastRun together, so mForecastRun is non-null here.
                    if (mForecast != null) {
                        ComputeOptions co = new ComputeOptions();
                        co.setSimulationName(mForecast.getName());
                        co.setRunDirectory(mForecast.getForecastDirectory());
                        co.setDssFilename(mForecast.getForecastDSSFilename());
                        co.setRunTimeWindow(mForecast.getRunTimeWindow());
                        co.setFpart(mForecastRun.getFPart(mpoi.mAlt));
                        mpoi.mAlt.setComputeOptions(co);
                    } else {
                        mpoi.mAlt.setComputeOptions(null);
                    }
                    List<DataLocation> locations = plugin.getDataLocations(mpoi.mAlt, 0);
                    if (locations != null) {
                        retval.addAll(locations);
                    }
                }
                return retval;
            }
        };
        // Runs on the shared executor rather than through worker.execute(); done() still runs on
        // the event thread.
        ExecutorServiceProvider.getInstance().execute(worker);
    }

    /**
     * Element 0 of selectedPath is the run name, and element 1 is the alternative node or its
     * name. A context without "IS_BASE_DATA" leaves the rows unchanged and goes straight to the
     * database check.
     */
    public void fillForm(Map<Object, Object> contextMap, LinkedList<Object> selectedPath) {
        mForecastRunName = null;
        String modelAlternativeName = null;
        if (!selectedPath.isEmpty()) {
            mForecastRunName = selectedPath.get(0).toString();
        }
        if (selectedPath.size() > 1) {
            Object obj = selectedPath.get(1);
            if (obj instanceof ModelAlternativeDataExchangeNode) {
                ModelAlternativeDataExchangeNode modelNode = (ModelAlternativeDataExchangeNode) obj;
                modelAlternativeName = modelNode.getModelAlternative().getName();
            } else {
                modelAlternativeName = selectedPath.get(1).toString();
            }
        }
        // selectedPath must not be empty, because getLast throws NoSuchElementException on an
        // empty LinkedList.
        Object lastPathComponent = selectedPath.getLast();
        if (lastPathComponent instanceof ModelAlternativeDataExchangeNode) {
            ModelAlternativeDataExchangeNode node = (ModelAlternativeDataExchangeNode) lastPathComponent;
        }

        Boolean bool =  (Boolean)contextMap.get("IS_BASE_DATA");
        if (bool!= null)
        {
            // The configuration is replaced on each call that has the flag, before any rows are
            // built from it.
            mConfiguration = (DataExchangeConfiguration)contextMap.get("dataexchange-configuration");

            mForecast = null;
            mForecastRun = null;
            if (selectedPath.size() < 2) {
                clearTableData();
                fireTableDataChanged();
            } else if (bool) {
                ModelAlternativeDataExchangeNode modelAltNode = (ModelAlternativeDataExchangeNode) selectedPath.get(1);
                setDataLocations(modelAltNode.getForecastRun(), modelAltNode.getModelAlternative());
            } else {
                mForecast = (Forecast) (contextMap.get("FORECAST"));
                // The run is found by name in the forecast, and the node's run is used when that
                // lookup fails. Data is loaded for each alternative whose name matches element 1.
                mForecastRun = mForecast.getForecastRun(mForecastRunName);
                if (mForecastRun == null) {
                    ModelAlternativeDataExchangeNode modelAltNode = (ModelAlternativeDataExchangeNode) selectedPath.get(1);
                    mForecastRun = modelAltNode.getForecastRun();
                }
                if (mForecastRun == null) {
                    // The lists are cleared here without a table change event.
                    clearTableData();
                } else {
                    List<ModelAlternative> modelAlternatives = mForecastRun.getModelAlternatives();
                    for (ModelAlternative modelAlternative : modelAlternatives) {
                        if (modelAlternative.getName().equals(modelAlternativeName)) {
                            setDataLocations(mForecastRun, modelAlternative);
                        }
                    }
                }
            }


        }
            // A DbConnection stored under its class key is passed to
            // ConnectionFactory.newInstance. The returned object is not kept, and a missing
            // database plugin is only logged.
            Object obj = contextMap.get(DbConnection.class);
            if (obj != null)
            {
                DbConnection dbConnection = (DbConnection) obj;
                // check dbConnection here
                try {
                    ConnectionFactory.newInstance(dbConnection);
                }
                catch (DbPluginNotFoundException e1)
                {
                    Logger logger = Logger.getLogger(getClass().getName());
                    logger.log(Level.SEVERE, "No DbPlugin found.", e1);
                }
            }


    }

    private List<DataLocation> getOutputDataLocations(RtsPlugin plugin, ModelAlternative modelAlternative) {
        throw new UnsupportedOperationException("Auto-generated method stub");
    }

    private void processForecastRunList(List<ForecastRun> forecastRuns) {
        for (ForecastRun forecastRun : forecastRuns) {
            List<ModelAlternative> modelAlternatives = forecastRun.getModelAlternatives();
            for (ModelAlternative alternative : modelAlternatives) {
            }
        }
    }

    /**
     * Unlike getSourceName, the row is not range-checked, so a bad index throws
     * IndexOutOfBoundsException.
     */
    public MappedDataFactory getSourceType(int row) {
        return mDataTypes.get(row);
    }
}
