/*
 * Wraps one exchange group as two DataExchangeSets, slot 1 mapping sources to model-plugin
 * locations and slot 2 mapping records to records, and shows both as one row-indexed table. The
 * constructor sorts the incoming sets by whether a side uses the forecast-model-plugin store. It
 * then expands each slot 1 model mapping into one row per model location, filling parallel row
 * lists and per-destination lookup maps split into ensemble and non-ensemble buckets. Most row
 * methods treat rows below the model row count as model rows and shift later rows into slot 2's
 * mappings. Edits go through the sets and the shared configuration, and save writes a new XML file
 * and adopts its configuration.
 */
package hec2.rts.editors.extract;

import com.rma.client.BrowserPreferences;

import hec.data.DataSetIllegalArgumentException;
import hec.data.tx.DSSTimeSeries;
import hec.data.tx.DescriptionTx;
import hec.dataexchange.model.DxForecastUtil;
import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreGridFiles;
import hec.dataexchange.services.data.DataStoreNetwork;
import hec.dataexchange.services.data.DataStoreRef;
import hec.dataexchange.services.data.DataStoredssfile;
import hec.dataexchange.services.data.DataStoredssfilemanager;
import hec.dataexchange.services.data.DataStoreoracle;
import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.data.Mapping;
import hec.dataexchange.services.data.MappingSet;
import hec.dataexchange.services.data.ModelPluginMappedData;
import hec.dataexchange.services.data.TimeWindow;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.dataexchange.services.factories.DataExchangeConfigurationFactory;
import hec.dataexchange.services.factories.DataExchangeFactoryUtil;

import hec2.rts.client.RTS;
import hec2.rts.editors.modellinking.ModelDataLocationUtil;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import rma.util.RMAIO;

/**
 * Exchange Data Configuration node class
 *
 * Contains both a DataExchangeSet for Basic mapping (pathname to Model)
 * and an AdHocDataExchangeSet for Extract Editor mapping (pathname to pathname)
 *
 * Handles all the client data interaction
 */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public class NodeExchangeConfigurationData implements Comparable{

    // Shared configuration that owns the data store map. Every store lookup, store replacement and
    // new exchange set goes through it, and save swaps it for the freshly written configuration.
    private DataExchangeConfiguration _dataExchangeConfiguration;
    // Slot 1 holds the set with a model-plugin store on one side and slot 2 the record-to-record
    // set. Either may be null, and most getters check slot 1 first and fall back to slot 2.
    private DataExchangeSet _dataExchangeSet1, _dataExchangeSet2;
    // Parallel per-row lists for the expanded model rows. Index i in each of these four lists
    // describes the same model location as index i of _mappedModelDataList,
    // _mappedModelSrcDataList and _mappingList, so every append or removal must touch all seven
    // together.
    private List<String> _pluginList = new ArrayList<>(), _alternativeList = new ArrayList<>(),
            _locationList = new ArrayList<String>(), _parameterList = new ArrayList<String>();
    // Appended only when the constructor meets a model mapping without a pathname, so its length
    // need not match the row lists.
    private List<Boolean> _ensembleList = new ArrayList<>();
    // Per-row orphan flags, null until matchOrphans runs. addMappedData resets it to null so the
    // next matchOrphans call rebuilds it, and addLocations appends false for the rows it adds
    // while the list exists.
    private List<Boolean> _orphanList = null;
    // Model-side data for each expanded row. A mapping with several locations repeats the same
    // object once per location, and removeRows uses null entries here as a deletion mark.
    private List<ModelPluginMappedData> _mappedModelDataList = new ArrayList<>();
    // Source side of each row's mapping; setSource edits this object for model rows, so the change
    // shows on every sibling row of that mapping.
    private List<MappedData> _mappedModelSrcDataList = new ArrayList<>();
    // Owning Mapping of each row, which removeRows uses to drop every sibling row of a mapping at
    // once.
    private List<Mapping> _mappingList = new ArrayList<>();
    // Taken from the constructor argument and cleared by save; the mutators in this class leave it
    // to the caller to set.
    private boolean _bModified;
    // Run-selection flag kept only on this object, unlike setRunAsDefault, which writes into the
    // exchange sets themselves.
    private boolean _selForRun;
    // Element 0 holds ensemble destinations and element 1 the rest. Each maps a destination
    // pathname to the ascending row indices that write to it, so getIndex can list all rows
    // sharing a destination.
    private LinkedHashMap<String,Set<Integer> >[] _indexMap = new LinkedHashMap[2];
    // Per-destination set of ensemble flags, filled by the constructor. Each set holds only the
    // flag of its own bucket.
    private Map<String, Set<Boolean> >[] _destEnsembleMap;
    // Per-destination sets of distinct plugin, alternative and location ids, using the same two
    // buckets and keys as _indexMap. The collapsed column getters join them into one cell.
    private Map<String, Set<String> >[] _destPluginMap, _destAlternativeMap, _destLocationMap;

    // Takes the two sets in either order and sorts them into slots. dataExchangeSet1 must be
    // non-null with both store refs present, because their ids are read before any null check;
    // bModified is stored only after the row expansion.
    public NodeExchangeConfigurationData(DataExchangeConfiguration dataExchangeConfiguration, DataExchangeSet dataExchangeSet1, DataExchangeSet dataExchangeSet2,
                                         boolean bModified){

        // Both buckets of every lookup map are created up front, so later code can index [0] or
        // [1] without null checks.
        _indexMap[0] = new LinkedHashMap<>();
        _indexMap[1] = new LinkedHashMap<>();
        _destEnsembleMap = new LinkedHashMap[2];
        _destEnsembleMap[0] = new LinkedHashMap<>();
        _destEnsembleMap[1] = new LinkedHashMap<>();
        _destPluginMap = new LinkedHashMap[2];
        _destPluginMap[0] = new LinkedHashMap<>();
        _destPluginMap[1] = new LinkedHashMap<>();
        _destAlternativeMap = new LinkedHashMap[2];
        _destAlternativeMap[0] = new LinkedHashMap<>();
        _destAlternativeMap[1] = new LinkedHashMap<>();
        _destLocationMap = new LinkedHashMap[2];
        _destLocationMap[0] = new LinkedHashMap<>();
        _destLocationMap[1] = new LinkedHashMap<>();
        _dataExchangeConfiguration = dataExchangeConfiguration;

        // figure out which is Basic mapping and which is Extract Editor mapping
        DataStoreRef dataStoreRefA = dataExchangeSet1.getDataStoreRefA();
        DataStoreRef dataStoreRefB = dataExchangeSet1.getDataStoreRefB();
        // A set with the forecast-model-plugin store on either side is taken as the model set and
        // keeps slot 1; any other set is treated as the record-to-record set.
        if( dataStoreRefA.getId().equals("forecast-model-plugin")
                || dataStoreRefB.getId().equals("forecast-model-plugin")){
            _dataExchangeSet1 = dataExchangeSet1;
            // When no partner is passed, an empty set named with a trailing 1 is made so that slot
            // 2 is filled. If creation throws, slot 2 stays null.
            if( dataExchangeSet2 != null){
                _dataExchangeSet2 = dataExchangeSet2;
            }
            else{
                try {
                    _dataExchangeSet2 = dataExchangeConfiguration.newDataExchangeSet(null, _dataExchangeSet1.getId() + "1",
                            _dataExchangeSet1.getElementName());
                }
                catch (DataExchangeXmlException e) {
                    e.printStackTrace();
                }
            }
        }
        else{
            // The incoming first set is record-to-record, so it moves to slot 2, and the optional
            // second set, when given, becomes the model set.
            _dataExchangeSet2 = dataExchangeSet1;
            if( dataExchangeSet2 != null)
                _dataExchangeSet1 = dataExchangeSet2;
            else{
                // The generated set1 gets the base model plugin store as its B ref, so later code
                // that looks for a model-plugin side finds it, and the group's source store as its
                // A ref, as a group made in ExtractGroupDlg has.
                try {
                    DataExchangeSet newSet1 = dataExchangeConfiguration.newDataExchangeSet(null, _dataExchangeSet2.getId() + "1",
                            _dataExchangeSet2.getElementName());
                    DataStore dataStore = dataExchangeConfiguration.getDataStore(DxForecastUtil.getBaseDataModelPluginDataStoreId());
                    newSet1.setDataStoreRefA(dataExchangeConfiguration.getDataStoreMap(), _dataExchangeSet2.getDataStoreRefA());
                    newSet1.setDataStoreRefB(dataExchangeConfiguration.getDataStoreMap(), dataStore.getDataStoreRef());
                    _dataExchangeSet1 = newSet1;
                }
                catch (DataExchangeXmlException e) {
                    e.printStackTrace();
                }
            }
            // the Basic mapping set takes the original id, the Extract Editor set gets the "1" suffix
            String strId = _dataExchangeSet2.getId();
            // strId must be read before either setId call. For an incoming id G, slot 2 becomes G1
            // and slot 1 becomes G, the same pairing setName produces.
            _dataExchangeSet2.setId(strId + "1");
            _dataExchangeSet1.setId(strId);
        }

        // Only slot 1's mappings are expanded into rows here; slot 2's mappings are read straight
        // from its mapping set by row offset.
        MappingSet mappingSet = _dataExchangeSet1.getMappingSet();
        for (int i = 0; i < mappingSet.size(); ++i) {
            Mapping mapping = mappingSet.get(i);
            try {
                String strEnsemble = mapping.getEnsemble();
                // Any non-null ensemble value puts the mapping in bucket 0, including the empty
                // string that addMappedData writes.
                boolean ensemble = strEnsemble != null;

                MappedData mappedDataA = mapping.getMappedDataA();
                MappedData mappedDataB = mapping.getMappedDataB();
                // Side A holding the model data makes side B the source. The branch below handles
                // the mirror case, and a mapping with no model side adds no rows.
                if( mappedDataA instanceof ModelPluginMappedData){

                    ModelPluginMappedData modelData = (ModelPluginMappedData)mappedDataA;
                    String destPath = modelData.getPathname();
                    int before = _pluginList.size();
                    // getDataLocations appends the model's locations to the four lists, so the
                    // growth in _pluginList gives the number of new rows. For example, with 4 rows
                    // already present and a model listing 3 locations, rows 4, 5 and 6 are added.
                    modelData.getDataLocations(_pluginList, _alternativeList, _locationList, _parameterList);
                    int inserted = _pluginList.size() - before;

                    for( int j = 0; j < inserted; ++j) {

                        // Each location row repeats the same model, source and mapping objects,
                        // which is what lets removeRows find sibling rows by their mapping.
                        _mappedModelDataList.add(modelData);
                        _mappedModelSrcDataList.add(mappedDataB);
                        _mappingList.add(mapping);

                        // A TreeSet keeps a destination's row numbers ascending for the collapsed
                        // index column.
                        Set<Integer> indexSet = ensemble ? _indexMap[0].get(destPath) : _indexMap[1].get(destPath);
                        if( indexSet == null){
                            indexSet = new TreeSet<>();
                            if( ensemble)
                                _indexMap[0].put(destPath, indexSet);
                            else
                                _indexMap[1].put(destPath, indexSet);
                        }
                        indexSet.add(before + j);
                        Set<Boolean> ensembleSet = ensemble ? _destEnsembleMap[0].get(destPath) : _destEnsembleMap[1].get(destPath);
                        if( ensembleSet == null){
                            ensembleSet = new HashSet<>();
                            if( ensemble)
                                _destEnsembleMap[0].put(destPath, ensembleSet);
                            else
                                _destEnsembleMap[1].put(destPath, ensembleSet);
                        }
                        ensembleSet.add(ensemble);

                        String plugin =  _pluginList.get(before + j);
                        Set<String> pluginSet = ensemble ? _destPluginMap[0].get(destPath) : _destPluginMap[1].get(destPath);
                        if( pluginSet == null){
                            pluginSet = new HashSet<>();
                            if( ensemble)
                                _destPluginMap[0].put(destPath, pluginSet);
                            else
                                _destPluginMap[1].put(destPath, pluginSet);
                        }
                        pluginSet.add(plugin);

                        String alternative = _alternativeList.get(before + j);
                        Set<String> alternativeSet = ensemble ? _destAlternativeMap[0].get(destPath) : _destAlternativeMap[1].get(destPath);
                        if( alternativeSet == null){
                            alternativeSet = new HashSet<>();
                            if( ensemble)
                                _destAlternativeMap[0].put(destPath, alternativeSet);
                            else
                                _destAlternativeMap[1].put(destPath, alternativeSet);
                        }
                        alternativeSet.add(alternative);

                        String location = _locationList.get(before + j);
                        // Indexing by bucket number here is equivalent to the conditional get and
                        // put pattern used for the other maps.
                        Set<String> locationSet = _destLocationMap[ensemble ? 0 : 1].get(destPath);
                        if( locationSet == null){
                            locationSet = new HashSet<>();
                            _destLocationMap[ensemble ? 0 : 1].put(destPath, locationSet);
                        }
                        locationSet.add(location);
                    }
                }
                else if(mappedDataB instanceof ModelPluginMappedData){
                    // Mirror case, with side B as the model and side A as the source.
                    ModelPluginMappedData modelData = (ModelPluginMappedData)mappedDataB;
                    String destPath = modelData.getPathname();
                    int before = _pluginList.size();
                    // When there is no pathname yet, the single location stored on the model data
                    // is appended. It is then written back as that single location, and side
                    // A's data id is copied into side B.
                    if( destPath == null) {
                        _pluginList.add(modelData.getModelPluginId());
                        _alternativeList.add(modelData.getModelAlternativeId());
                        _locationList.add(modelData.getLocationId());
                        _parameterList.add(modelData.getParameterId());
                        _ensembleList.add(ModelDataLocationUtil.isEnsemble(modelData));
                        ((ModelPluginMappedData) mappedDataB).setDataLocations(_pluginList.subList(before, _pluginList.size()).toArray(new String[0]),
                                _alternativeList.subList(before, _alternativeList.size()).toArray(new String[0]),
                                _locationList.subList(before, _locationList.size()).toArray(new String[0]),
                                _parameterList.subList(before, _parameterList.size()).toArray(new String[0]));
                        mappedDataB.setDataId(mappedDataA.getDataId());
                    }
                    else
                        modelData.getDataLocations(_pluginList, _alternativeList, _locationList, _parameterList);
                    // In the no-pathname case this is 1, and the row's lookup entries are keyed
                    // under a null pathname, which LinkedHashMap permits.
                    int inserted = _pluginList.size() - before;

                    for( int j = 0; j < inserted; ++j) {

                        _mappedModelDataList.add(modelData);
                        _mappedModelSrcDataList.add(mappedDataA);
                        _mappingList.add(mapping);

                        Set<Integer> indexSet = ensemble ? _indexMap[0].get(destPath) : _indexMap[1].get(destPath);
                        if( indexSet == null){
                            indexSet = new TreeSet<>();
                            if( ensemble)
                                _indexMap[0].put(destPath, indexSet);
                            else
                                _indexMap[1].put(destPath, indexSet);
                        }
                        indexSet.add(before + j);
                        Set<Boolean> ensembleSet = ensemble ? _destEnsembleMap[0].get(destPath) : _destEnsembleMap[1].get(destPath);
                        if( ensembleSet == null){
                            ensembleSet = new HashSet<>();
                            if( ensemble)
                                _destEnsembleMap[0].put(destPath, ensembleSet);
                            else
                                _destEnsembleMap[1].put(destPath, ensembleSet);
                        }
                        ensembleSet.add(ensemble);

                        String plugin =  _pluginList.get(before + j);
                        Set<String> pluginSet = ensemble ? _destPluginMap[0].get(destPath) : _destPluginMap[1].get(destPath);
                        if( pluginSet == null){
                            pluginSet = new HashSet<>();
                            if( ensemble)
                                _destPluginMap[0].put(destPath, pluginSet);
                            else
                                _destPluginMap[1].put(destPath, pluginSet);
                        }
                        pluginSet.add(plugin);

                        String alternative = _alternativeList.get(before + j);
                        Set<String> alternativeSet = ensemble ? _destAlternativeMap[0].get(destPath) : _destAlternativeMap[1].get(destPath);
                        if( alternativeSet == null){
                            alternativeSet = new HashSet<>();
                            _destAlternativeMap[ensemble ? 0 : 1].put(destPath, alternativeSet);
                        }
                        alternativeSet.add(alternative);

                        String location = _locationList.get(before + j);
                        Set<String> locationSet = _destLocationMap[ensemble ? 0 : 1].get(destPath);
                        if( locationSet == null){
                            locationSet = new HashSet<>();
                            _destLocationMap[ensemble ? 0 : 1].put(destPath, locationSet);
                        }
                        locationSet.add(location);
                    }
                }
            }
            catch (DataExchangeXmlException e) {
                e.printStackTrace();
            }
        }

        _bModified = bModified;
    }
    public boolean isModified(){
        return _bModified;
    }
    public void setModified( boolean bModified) {
        _bModified = bModified;
    }
    // Slot 1, the set with the model-plugin side.
    public DataExchangeSet getExchangeSet(){
        return _dataExchangeSet1;
    }
    // Slot 2, the record-to-record set.
    public DataExchangeSet getAdhocExchangeSet(){ return _dataExchangeSet2;}
    public DataExchangeConfiguration getConfiguration(){
        return _dataExchangeConfiguration;
    }

    public void setConfiguration(DataExchangeConfiguration dataExchangeConfiguration) {
        _dataExchangeConfiguration = dataExchangeConfiguration;
    }

    // Writes the same exchange flag into both sets; isRunAsDefault reads it back from slot 1
    // first.
    public void setRunAsDefault(boolean bRunAsDefault){
        if( _dataExchangeSet1 != null)
            _dataExchangeSet1.setExchangeData(bRunAsDefault);
        if( _dataExchangeSet2 != null)
            _dataExchangeSet2.setExchangeData(bRunAsDefault);
    }

    // The same ensemble value goes to both sets; getEnsemble reads slot 1 first and falls back to
    // slot 2.
    public void setEnsemble(String ensemble){
        if( _dataExchangeSet1 != null)
            _dataExchangeSet1.setEnsemble(ensemble);
        if( _dataExchangeSet2 != null)
            _dataExchangeSet2.setEnsemble(ensemble);
    }

    // Handles a network DSS file store. Time-series groups just take the new path. Grid groups
    // whose file name splits into three dot-separated parts get the store swapped for a remote
    // grid store, and any other mapping type leaves the store untouched.
    private void setDataStoreFilePath(String strFile, DataStoredssfilemanager dataStore, String dataStoreRefId, String strMappingType)
                throws DataExchangeXmlException{

        if( strMappingType.equals("ts-mapping"))
            dataStore.setDssFilePath(strFile);
        else if(strMappingType.equals("grid-mapping")){

            // For example, a path whose name without its extension is A.B.C splits into three
            // parts, so A becomes the grid parameter. A name such as A.B gives two parts, and the
            // file path is set on the existing store instead.
            String strNameNoExt = RMAIO.getFileNameNoExtension(strFile);
            String[] nameParts = strNameNoExt.split("\\.");
            if( nameParts.length == 3) {
                Map<String, DataStore> dataStoreMap = _dataExchangeConfiguration.getDataStoreMap();
                // The old store is taken out of the map, and the map is written back, before
                // newDataStore is asked for a replacement under the ref id the set uses.
                dataStoreMap.remove(dataStore.getId());
                _dataExchangeConfiguration.setDataStoreMap(dataStoreMap);
                String strParam = nameParts[0];
                DataStoreGridFiles theGridStore = (DataStoreGridFiles) _dataExchangeConfiguration.newDataStore("dss-remote-grids", dataStoreRefId);
                theGridStore.setParameter(strParam);
                theGridStore.setDescription(RMAIO.getFileFromPath(strFile));
                theGridStore.setDirectory(RMAIO.getDirectoryFromPath(strFile));
                // Host and port are carried over from the old network store, so the grid store
                // keeps the same server settings.
                DataStoreNetwork dataStoreNetwork = (DataStoreNetwork) theGridStore;
                dataStoreNetwork.setPort(dataStore.getPort());
                dataStoreNetwork.setHost(dataStore.getHost());
                dataStoreMap.put(theGridStore.getId(), theGridStore);
                // The map is set a second time so the configuration holds the new grid store in
                // place of the removed one.
                _dataExchangeConfiguration.setDataStoreMap(dataStoreMap);
            }
            else
                dataStore.setDssFilePath(strFile);
        }
    }

    // Local DSS file counterpart of the overload above. The grid replacement is a dss-local-grids
    // store, and no host or port is copied.
    private void setDataStoreFilePath(String strFile, DataStoredssfile dataStore, String dataStoreRefId, String strMappingType)
            throws DataExchangeXmlException{

        if( strMappingType.equals("ts-mapping"))
            dataStore.setDssFilePath(strFile);
        else if(strMappingType.equals("grid-mapping")){

            String strNameNoExt = RMAIO.getFileNameNoExtension(strFile);
            String[] nameParts = strNameNoExt.split("\\.");
            if( nameParts.length == 3) {
                Map<String, DataStore> dataStoreMap = _dataExchangeConfiguration.getDataStoreMap();
                dataStoreMap.remove(dataStore.getId());
                _dataExchangeConfiguration.setDataStoreMap(dataStoreMap);
                String strParam = nameParts[0];
                DataStoreGridFiles theGridStore = (DataStoreGridFiles) _dataExchangeConfiguration.newDataStore("dss-local-grids", dataStoreRefId);
                theGridStore.setParameter(strParam);
                theGridStore.setDescription(RMAIO.getFileFromPath(strFile));
                theGridStore.setDirectory(RMAIO.getDirectoryFromPath(strFile));
                dataStoreMap.put(theGridStore.getId(), theGridStore);
                _dataExchangeConfiguration.setDataStoreMap(dataStoreMap);
            }
            else
                dataStore.setDssFilePath(strFile);
        }
    }

    // For a grid store the test works the other way round. A three-part name updates parameter,
    // description and directory in place, while any other name turns the store back into a DSS
    // file store.
    private void setDataStoreFilePath(String strFile, DataStoreGridFiles dataStore, String dataStoreRefId)
                throws DataExchangeXmlException{

        String strNameNoExt = RMAIO.getFileNameNoExtension(strFile);
        String[] nameParts = strNameNoExt.split("\\.");
        if( nameParts.length == 3) {
            String strParam = nameParts[0];
            dataStore.setParameter(strParam);
            dataStore.setDescription(RMAIO.getFileFromPath(strFile));
            dataStore.setDirectory(RMAIO.getDirectoryFromPath(strFile));
        }
        else {
            Map<String, DataStore> dataStoreMap = _dataExchangeConfiguration.getDataStoreMap();
            dataStoreMap.remove(dataStore.getId());
            _dataExchangeConfiguration.setDataStoreMap(dataStoreMap);
            DataStore newDataStore;
            // A network grid store becomes a dssfilemanager store that keeps host and port; a
            // local one becomes a plain dssfile store.
            if (dataStore instanceof DataStoreNetwork){
                DataStoredssfilemanager theDssStore = (DataStoredssfilemanager) _dataExchangeConfiguration.newDataStore("dssfilemanager", dataStoreRefId);
                theDssStore.setDssFilePath(strFile);
                theDssStore.setHost(((DataStoreNetwork)dataStore).getHost());
                theDssStore.setPort(((DataStoreNetwork)dataStore).getPort());
                newDataStore = theDssStore;
            }
            else{
                DataStoredssfile theDssStore = (DataStoredssfile) _dataExchangeConfiguration.newDataStore("dssfile", dataStoreRefId);
                theDssStore.setDssFilePath(strFile);
                newDataStore = theDssStore;
            }
            dataStoreMap.put(newDataStore.getId(), newDataStore);
            _dataExchangeConfiguration.setDataStoreMap(dataStoreMap);
        }
    }

    // Points the group's side-A store at a new file and reports whether the store was one of the
    // three handled types. False means no set or no ref A, an unhandled store type, or a failure
    // that was logged.
    public boolean setDssFilePath(String strFile){
        boolean bRet = false;
        DataStoreRef dataStoreRef = null;
        DataExchangeSet dataExchangeSet = null;
        // Slot 1's side A is tried first. Slot 2 is used only when slot 1 is null or has no ref A,
        // and the mapping type of whichever set supplied the ref decides between time-series and
        // grid handling.
        if( _dataExchangeSet1 != null) {
            dataStoreRef = _dataExchangeSet1.getDataStoreRefA();
            dataExchangeSet = _dataExchangeSet1;
        }
        if( _dataExchangeSet2 != null && dataStoreRef == null) {
            dataStoreRef = _dataExchangeSet2.getDataStoreRefA();
            dataExchangeSet = _dataExchangeSet2;
        }
        if( dataStoreRef != null) {
            try {
                DataStore dataStore = _dataExchangeConfiguration.getDataStore(dataStoreRef.getId());
                // Dispatch is by the concrete store class. The ref id is passed on so that a
                // replacement store is created under the id the set refers to.
                if (dataStore instanceof DataStoredssfilemanager) {
                    setDataStoreFilePath(strFile, (DataStoredssfilemanager) dataStore, dataStoreRef.getId(), dataExchangeSet.getMappingSet().getMappingType());
                    bRet = true;
                }
                else if (dataStore instanceof DataStoredssfile) {
                    setDataStoreFilePath(strFile, (DataStoredssfile) dataStore, dataStoreRef.getId(), dataExchangeSet.getMappingSet().getMappingType());
                    bRet = true;
                }
                else if (dataStore instanceof DataStoreGridFiles){
                    setDataStoreFilePath(strFile, (DataStoreGridFiles) dataStore, dataStoreRef.getId());
                    bRet = true;
                }
            } catch (DataExchangeXmlException ex) {
                Logger logger = Logger.getLogger(this.getClass().getName());
                logger.log(Level.SEVERE, "could not find DataStore {0}: {1}", new Object[]{strFile, ex});
            }
        }
        return bRet;
    }

    // Slot 1's mapping type wins; an empty string means the node has no sets.
    public String getMappingType(){
        if( _dataExchangeSet1 != null)
            return _dataExchangeSet1.getMappingSet().getMappingType();
        if( _dataExchangeSet2 != null)
            return _dataExchangeSet2.getMappingSet().getMappingType();
        return "";
    }

    // True once any row was filed in the ensemble bucket of _indexMap.
    public boolean hasEnsemble(){
        return !_indexMap[0].isEmpty();
    }

    // Finds a side that is not one of the built-in forecast stores, skipping forecast-dss and
    // forecast-model-plugin. For a set with A = forecast-model-plugin and B = a user DSS store,
    // the result is B. Slot 2 is consulted only when slot 1 yields nothing, and null comes back
    // when every side is built-in or missing.
    public DataStoreRef getSourceDataStoreRef(){
        DataStoreRef dataStoreRef = null;
        if( _dataExchangeSet1 != null){
            DataStoreRef refA = _dataExchangeSet1.getDataStoreRefA();
            DataStoreRef refB = _dataExchangeSet1.getDataStoreRefB();
            String refAId = refA != null ? refA.getId() : null;
            String refBId = refB != null ? refB.getId() : null;
            // B wins when A is absent or built-in and B is a non-built-in store; otherwise A is
            // taken if it is non-built-in. When both sides are user stores, A is returned.
            if( (refA == null || refAId.equals("forecast-dss") || refAId.equals("forecast-model-plugin")) && refB != null
                    && !(refBId.equals("forecast-dss") || refBId.equals("forecast-model-plugin"))){
                dataStoreRef = refB;
            }
            else if( refA != null && !(refAId.equals("forecast-dss") || refAId.equals("forecast-model-plugin"))){
                dataStoreRef = refA;
            }
        }
        if( dataStoreRef == null && _dataExchangeSet2 != null){
            DataStoreRef refA = _dataExchangeSet2.getDataStoreRefA();
            DataStoreRef refB = _dataExchangeSet2.getDataStoreRefB();
            if( refA == null || refA.getId().equals("forecast-dss") || refA.getId().equals("forecast-model-plugin")){
                if( refB != null
                        && !(refB.getId().equals("forecast-dss") || refB.getId().equals("forecast-model-plugin"))){
                    dataStoreRef = refB;
                }
            }
            else if( !(refA.getId().equals("forecast-dss") || refA.getId().equals("forecast-model-plugin"))){
                dataStoreRef = refA;
            }
        }
        return dataStoreRef;
    }

    // Appends slot 1 before slot 2, skipping null slots; the caller's list is modified in place.
    public void addToExchangeList(List<DataExchangeSet> exchangeSetList){
        if( _dataExchangeSet1 != null)
            exchangeSetList.add( _dataExchangeSet1);
        if( _dataExchangeSet2 != null)
            exchangeSetList.add( _dataExchangeSet2);
    }

    // Total table rows are the expanded model rows plus slot 2's mappings. For example, 3 model
    // rows and 2 record mappings give 5, with rows 3 and 4 addressing slot 2.
    public int getCount(){
        int nCount = 0;
        if( _dataExchangeSet1 != null)
            nCount += _mappedModelDataList.size();
        if( _dataExchangeSet2 != null)
            nCount += _dataExchangeSet2.getMappingSet().size();
        return nCount;
    }

    // Deletes table rows given as absolute row numbers. Removing any model row removes its whole
    // mapping from slot 1, and with it every sibling location row; slot 2 rows are removed one
    // mapping each.
    public void removeRows( int[] iRows){
        int exChangeCount = 0, adhocCount = 0;
        // The first pass only counts model rows and slot 2 rows so the arrays below can be sized;
        // rows past both ranges are ignored.
        for( int iRow: iRows){
            if( _dataExchangeSet1 != null){
                if( iRow < _mappedModelDataList.size()) {
                    ++exChangeCount;
                    continue;
                }
                iRow -= _mappedModelDataList.size();
            }
            if( _dataExchangeSet2 != null)
                if( iRow < _dataExchangeSet2.getMappingSet().size())
                    ++adhocCount;
        }

        int dataExchangeSetSize = 0;
        int[] removeRows = new int[exChangeCount], removeAdhocRows = new int[adhocCount];
        int jRow = 0, jAdhocRow = 0;
        List<String> pluginList = new ArrayList<>(),
                alternativeList = new ArrayList<>(),
                locationList = new ArrayList<>(),
                parameterList = new ArrayList<>();
        List<ModelPluginMappedData> mappedModelDataList = new ArrayList<>();
        List<MappedData> mappedModelSrcDataList = new ArrayList<>();
        List<Mapping> mappingList = new ArrayList<>();
        Set<Mapping> mappingSet = new HashSet<>();

        // The second pass marks model rows by nulling them and collects their mappings. Nulling
        // instead of removing keeps the list size fixed, so the offset subtracted for later slot 2
        // rows stays valid.
        for( int iRow: iRows){
            if( _dataExchangeSet1 != null){
                if( iRow < _mappedModelDataList.size()) {
                    _mappedModelDataList.set(iRow, null);
                    mappingSet.add(_mappingList.get(iRow));
                    continue;
                }
                iRow -= _mappedModelDataList.size();
            }
            if( _dataExchangeSet2 != null)
                if( iRow < _dataExchangeSet2.getMappingSet().size())
                    removeAdhocRows[jAdhocRow++] = iRow;
        }

        // One slot per distinct removed mapping. Example: rows 0 and 1 come from mapping M1, row 2
        // from M2, and slot 2 rows are 3 and 4. Removing rows 1 and 4 drops rows 0 and 1 (both
        // M1), keeps row 2 as the new row 0, removes M1 from slot 1 and removes slot 2's mapping
        // at index 1.
        int[] removeMe = new int[mappingSet.size()];
        // Only the length of removeRows is consulted here, as the count of selected model rows.
        if( removeRows.length > 0){
            // The parallel lists are compacted by skipping the nulled rows and their sibling rows,
            // which keeps them aligned with each other.
            for( int i = 0; i < _mappedModelDataList.size(); ++i){
                if( _mappedModelDataList.get(i) != null && !mappingSet.contains(_mappingList.get(i))){
                    pluginList.add(_pluginList.get(i));
                    alternativeList.add(_alternativeList.get(i));
                    locationList.add(_locationList.get(i));
                    parameterList.add(_parameterList.get(i));
                    mappedModelDataList.add(_mappedModelDataList.get(i));
                    mappedModelSrcDataList.add(_mappedModelSrcDataList.get(i));
                    mappingList.add(_mappingList.get(i));
                }
            }
            int j = 0;
            // Mapping indices are gathered in ascending order from slot 1's own mapping set, which
            // is then trimmed in one remove call.
            for( int i = 0; i < _dataExchangeSet1.getMappingSet().size(); ++i){
                Mapping mapping = _dataExchangeSet1.getMappingSet().get(i);
                if( mappingSet.contains(mapping))
                    removeMe[j++] = i;
            }
            _dataExchangeSet1.getMappingSet().remove(removeMe);

            // The rebuilt lists replace the old ones wholesale, so any outside reference to the
            // previous lists no longer reflects this node.
            _pluginList = pluginList;
            _alternativeList= alternativeList;
            _locationList= locationList;
            _parameterList= parameterList;
            _mappedModelDataList= mappedModelDataList;
            _mappedModelSrcDataList= mappedModelSrcDataList;
            _mappingList= mappingList;

            // All lookup maps are cleared and rebuilt from the surviving rows, because every row
            // index after a removed row has shifted.
            _indexMap[0].clear();
            _indexMap[1].clear();
            _destEnsembleMap[0].clear();
            _destEnsembleMap[1].clear();
            _destPluginMap[0].clear();
            _destPluginMap[1].clear();
            _destAlternativeMap[0].clear();
            _destAlternativeMap[1].clear();
            _destLocationMap[0].clear();
            _destLocationMap[1].clear();

            for( int i = 0; i < _mappedModelDataList.size(); ++i){

                // Here the bucket comes from ModelDataLocationUtil.isEnsemble on the model data,
                // whereas the constructor used the mapping's ensemble attribute.
                boolean ensemble = ModelDataLocationUtil.isEnsemble(_mappedModelDataList.get(i));
                String destPath = _mappedModelDataList.get(i).getPathname();

                Set<Integer> indexSet = ensemble ? _indexMap[0].get(destPath) : _indexMap[1].get(destPath);
                if( indexSet == null){
                    indexSet = new TreeSet<>();
                    if( ensemble)
                        _indexMap[0].put(destPath, indexSet);
                    else
                        _indexMap[1].put(destPath, indexSet);
                }
                indexSet.add(i);

                String plugin =  _pluginList.get(i);
                Set<String> pluginSet = ensemble ? _destPluginMap[0].get(destPath) : _destPluginMap[1].get(destPath);
                if( pluginSet == null){
                    pluginSet = new HashSet<>();
                    if( ensemble)
                        _destPluginMap[0].put(destPath, pluginSet);
                    else
                        _destPluginMap[1].put(destPath, pluginSet);
                }
                pluginSet.add(plugin);

                String alternative = _alternativeList.get(i);
                Set<String> alternativeSet = ensemble ? _destAlternativeMap[0].get(destPath) : _destAlternativeMap[1].get(destPath);
                if( alternativeSet == null){
                    alternativeSet = new HashSet<>();
                    _destAlternativeMap[ensemble ? 0 : 1].put(destPath, alternativeSet);
                }
                alternativeSet.add(alternative);

                String location = _locationList.get(i);
                Set<String> locationSet = _destLocationMap[ensemble ? 0 : 1].get(destPath);
                if( locationSet == null){
                    locationSet = new HashSet<>();
                    _destLocationMap[ensemble ? 0 : 1].put(destPath, locationSet);
                }
                locationSet.add(location);
            }
        }
        // Slot 2 mappings are removed by index in a single call, using the indices collected in
        // the second pass.
        if( removeAdhocRows.length > 0)
            _dataExchangeSet2.getMappingSet().remove(removeAdhocRows);
    }

    // Returns the owning mapping of a row. Several model rows can return the same mapping, and
    // rows past the end give null.
    public Mapping getMapping(int iRow){
        if( _dataExchangeSet1 != null){
            if( iRow < _mappingList.size()){
                Mapping mapping = _mappingList.get(iRow);
                return mapping;
            }
            iRow -= _mappingList.size();
        }
        if( _dataExchangeSet2 != null) {
            if (iRow < _dataExchangeSet2.getMappingSet().size()) {
                Mapping mapping = _dataExchangeSet2.getMappingSet().get(iRow);
                return mapping;
            }
        }
        return null;
    }

    // Sets side B's data id on a row counted in whole mappings. Indices below slot 1's mapping
    // count address slot 1 mappings directly, and the remainder is shifted by that count into slot
    // 2; this differs from the per-location row numbering the other row methods use.
    public void setMappedDataB(int iRow, String strRecord){
        try {
            if( _dataExchangeSet1 != null) {
                if (iRow < _dataExchangeSet1.getMappingSet().size()) {
                    Mapping mapping = _dataExchangeSet1.getMappingSet().get(iRow);
                    mapping.getMappedDataB().setDataId(strRecord);
                    return;
                }
                iRow -= _dataExchangeSet1.getMappingSet().size();
            }
            if( _dataExchangeSet2 != null) {
                if (iRow < _dataExchangeSet2.getMappingSet().size()) {
                    Mapping mapping = _dataExchangeSet2.getMappingSet().get(iRow);
                    mapping.getMappedDataB().setDataId(strRecord);
                }
            }
        }
        catch (DataExchangeXmlException ex) {
            Logger logger = Logger.getLogger(this.getClass().getName());
            logger.log(Level.SEVERE, "failed to set mapping " + strRecord, ex);
        }
    }

    // For set2, getSource decides which side is the source and hands back that side's own object,
    // which is compared with side A to know which side to store it back into.
    public void setSource(int iRow, String strRecord){
        // For a model row, the shared source object is edited in place, so every sibling row of
        // the same mapping shows the new id.
        if( _dataExchangeSet1 != null) {
            if (iRow < _mappedModelSrcDataList.size()) {
                _mappedModelSrcDataList.get(iRow).setDataId(strRecord);
                return;
            }
            iRow -= _mappedModelSrcDataList.size();
        }
        if( _dataExchangeSet2 != null) {
            int nSize =_dataExchangeSet2.getMappingSet().size();
            if (iRow < _dataExchangeSet2.getMappingSet().size()) {
                Mapping mapping = _dataExchangeSet2.getMappingSet().get(iRow);
                MappedData mappedData = ModelDataLocationUtil.getSource(mapping);
                try {
                    if( mapping.getMappedDataA() == mappedData){
                        mappedData.setDataId(strRecord);
                        mapping.setMappedDataA(mappedData);
                    }
                    else{
                        mappedData.setDataId(strRecord);
                        mapping.setMappedDataB(mappedData);
                    }
                    nSize =_dataExchangeSet2.getMappingSet().size();
                } catch (DataExchangeXmlException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Destination counterpart of setSource. A model row's id goes onto the shared model data
    // object, which changes it for every sibling row. A slot 2 row's destination side, as chosen
    // by ModelDataLocationUtil.getDestination, is updated and set back on the side it came from.
    public void setDestination(int iRow, String strRecord){
        if( _dataExchangeSet1 != null) {
            if (iRow < _mappedModelDataList.size()) {
                _mappedModelDataList.get(iRow).setDataId(strRecord);
                return;
            }
            iRow -= _mappedModelDataList.size();
        }
        if( _dataExchangeSet2 != null) {
            if (iRow < _dataExchangeSet2.getMappingSet().size()) {
                Mapping mapping = _dataExchangeSet2.getMappingSet().get(iRow);
                MappedData mappedData = ModelDataLocationUtil.getDestination(mapping);
                try {
                    if( mapping.getMappedDataA() == mappedData){
                        mappedData.setDataId(strRecord);
                        mapping.setMappedDataA(mappedData);
                    }
                    else{
                        mappedData.setDataId(strRecord);
                        mapping.setMappedDataB(mappedData);
                    }
                } catch (DataExchangeXmlException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /*
    store rules
    "dss-irregular-ts-store-rule"
    "dss-regular-ts-store-rule"
    "ts-override-protection"
     */
    public void setStorageMap(boolean bExtract, Map<String,String> storageMap){
        // Rules are written to side A of each set, except that when bExtract is set and side A is
        // the group's source store they go to side B. sourceRef must be non-null in that case,
        // since its id is read. getStorageMap makes the same choice, so a map read with one
        // bExtract value can be written back with that value.
        DataStoreRef sourceRef = getSourceDataStoreRef();
        if( _dataExchangeSet1 != null){
            DataStoreRef dataStoreRef = _dataExchangeSet1.getDataStoreRefA();
            if( bExtract && dataStoreRef.getId().equals(sourceRef.getId()))
                dataStoreRef = _dataExchangeSet1.getDataStoreRefB();
            for( String strKey: storageMap.keySet()){
                dataStoreRef.setStoreRule(strKey, storageMap.get(strKey));
            }
        }
        if( _dataExchangeSet2 != null){
            DataStoreRef dataStoreRef = _dataExchangeSet2.getDataStoreRefA();
            if( bExtract && dataStoreRef.getId().equals(sourceRef.getId()))
                dataStoreRef = _dataExchangeSet2.getDataStoreRefB();
            for( String strKey: storageMap.keySet()){
                dataStoreRef.setStoreRule(strKey, storageMap.get(strKey));
            }
        }
    }

    // Collects only the three rule keys listed above, leaving out any key whose rule is null. When
    // both sets have a rule for the same key, slot 2's value replaces slot 1's.
    public Map<String,String> getStorageMap(boolean bExtract){
        Map<String,String> storageMap = new HashMap<>();
        DataStoreRef sourceRef = getSourceDataStoreRef();
        String strRule;
        if( _dataExchangeSet1 != null){
            DataStoreRef dataStoreRef = _dataExchangeSet1.getDataStoreRefA();
            if( bExtract && dataStoreRef.getId().equals(sourceRef.getId()))
                dataStoreRef = _dataExchangeSet1.getDataStoreRefB();
            strRule = dataStoreRef.getStoreRule("dss-irregular-ts-store-rule");
            if( strRule != null)
                storageMap.put("dss-irregular-ts-store-rule", strRule);
            strRule = dataStoreRef.getStoreRule("dss-regular-ts-store-rule");
            if( strRule != null)
                storageMap.put("dss-regular-ts-store-rule", strRule);
            strRule = dataStoreRef.getStoreRule("ts-override-protection");
            if( strRule != null)
                storageMap.put("ts-override-protection", strRule);
        }
        if( _dataExchangeSet2 != null){
            DataStoreRef dataStoreRef = _dataExchangeSet2.getDataStoreRefA();
            if( bExtract && dataStoreRef.getId().equals(sourceRef.getId()))
                dataStoreRef = _dataExchangeSet2.getDataStoreRefB();
            strRule = dataStoreRef.getStoreRule("dss-irregular-ts-store-rule");
            if( strRule != null)
                storageMap.put("dss-irregular-ts-store-rule", strRule);
            strRule = dataStoreRef.getStoreRule("dss-regular-ts-store-rule");
            if( strRule != null)
                storageMap.put("dss-regular-ts-store-rule", strRule);
            strRule = dataStoreRef.getStoreRule("ts-override-protection");
            if( strRule != null)
                storageMap.put("ts-override-protection", strRule);
        }
        return storageMap;
    }

    // Slot 1's flag wins; the result is false when neither set exists.
    public boolean isRunAsDefault(){
        if( _dataExchangeSet1 != null)
            return _dataExchangeSet1.isExchangeData();
        if( _dataExchangeSet2 != null)
            return _dataExchangeSet2.isExchangeData();
        return false;
    }

    // Writes this group to a new XML file in the directory prefix path. path is joined directly to
    // the file name, so it needs its trailing separator, and nothing happens when toString gives
    // an empty name.
    @SuppressWarnings("empty-statement")
    public void save(String path){
        String name = toString();
        if( name.isEmpty())
            return;

        String filename = RMAIO.userNameToFileName(name),
                strPath = path + filename + ".xml";

        Integer index = 0;
        File outFile = new File(strPath);
        try {
            // createNewFile returns false when the file exists, so numbered names are tried in
            // turn: if G.xml exists, G0.xml comes next, then G1.xml, and so on until one is
            // created.
            while( !outFile.createNewFile()){
                String altFileName = filename + index.toString();
                strPath = path + altFileName + ".xml";
                outFile = new File(strPath);
                ++index;
            }

            // create a new configuration
            DataExchangeFactoryUtil<DataExchangeConfiguration,DataExchangeConfigurationFactory> factoryUtil =
                    new DataExchangeFactoryUtil<>(DataExchangeConfiguration.class, DataExchangeConfigurationFactory.class);

            // A fresh configuration from the factory receives only this group's sets and copies of
            // the stores they reference, so the written file holds only this group.
            String lookupPath = "dataexchange/configuration/dataexchange-configuration";
            DataExchangeConfiguration configuration = (DataExchangeConfiguration) factoryUtil.newInstanceByPath(lookupPath);

            List<DataExchangeSet> exchangeList = configuration.getDataExchangeSetList();
            Map<String, DataStore> dataStoreMap = configuration.getDataStoreMap();

            if( _dataExchangeSet1 != null) {
                exchangeList.add(_dataExchangeSet1);
                DataStoreRef dataStoreRefA = _dataExchangeSet1.getDataStoreRefA();
                DataStoreRef dataStoreRefB = _dataExchangeSet1.getDataStoreRefB();
                DataStore dataStoreA = null;
                DataStore dataStoreB = null;
                if( dataStoreRefA != null) {
                    String strRefA = dataStoreRefA.getId();
                    try {
                        dataStoreA = _dataExchangeConfiguration.getDataStore(strRefA);
                    } catch (DataExchangeXmlException e) {
                        e.printStackTrace();
                    }
                }
                if( dataStoreRefB != null) {
                    String strRefB = dataStoreRefB.getId();
                    try {
                        dataStoreB = _dataExchangeConfiguration.getDataStore(strRefB);
                    } catch (DataExchangeXmlException e) {
                        e.printStackTrace();
                    }
                }
                // The copies are stored under the ref ids so the saved sets can resolve their
                // stores in the new configuration. A store whose lookup failed is left out.
                if( dataStoreA != null) {
                    DataStore newDataStore = (DataStore) dataStoreA.copy();
                    dataStoreMap.put(dataStoreRefA.getId(), newDataStore);
                }
                if( dataStoreB != null) {
                    DataStore newDataStore = (DataStore) dataStoreB.copy();
                    dataStoreMap.put(dataStoreRefB.getId(), newDataStore);
                }
            }

            if( _dataExchangeSet2 != null) {
                exchangeList.add(_dataExchangeSet2);
                DataStoreRef dataStoreRefA = _dataExchangeSet2.getDataStoreRefA();
                DataStoreRef dataStoreRefB = _dataExchangeSet2.getDataStoreRefB();
                DataStore dataStoreA = null;
                DataStore dataStoreB = null;
                if( dataStoreRefA != null) {
                    String strRefA = dataStoreRefA.getId();
                    try {
                        dataStoreA = _dataExchangeConfiguration.getDataStore(strRefA);
                    } catch (DataExchangeXmlException e) {
                        e.printStackTrace();
                    }
                }
                if( dataStoreRefB != null) {
                    String strRefB = dataStoreRefB.getId();
                    try {
                        dataStoreB = _dataExchangeConfiguration.getDataStore(strRefB);
                    } catch (DataExchangeXmlException e) {
                        e.printStackTrace();
                    }
                }
                if( dataStoreA != null) {
                    DataStore newDataStore = (DataStore) dataStoreA.copy();
                    dataStoreMap.put(dataStoreRefA.getId(), newDataStore);
                }
                if( dataStoreB != null) {
                    DataStore newDataStore = (DataStore) dataStoreB.copy();
                    dataStoreMap.put(dataStoreRefB.getId(), newDataStore);
                }
            }
            configuration.setDataStoreMap(dataStoreMap);
            configuration.setDataExchangeSetList(exchangeList);;

            // The time window, when present, is passed into the new configuration unchanged.
            TimeWindow timeWindow = _dataExchangeConfiguration.getTimeWindow();
            if( timeWindow != null){
                String start = timeWindow.getStart();
                String end = timeWindow.getEnd();
                configuration.setTimeWindow(timeWindow);
            }
            // The file is written only when the configuration element is attached to a document;
            // otherwise the file created above stays empty.
            Element element = configuration.getElement();
            Document doc = element.getDocument();
            if (doc != null) {
                FileOutputStream result = new FileOutputStream(outFile);
                new XMLOutputter(Format.getPrettyFormat()).output(doc, result);
                result.close();
            }
            // After a successful write the node switches to the new configuration and counts as
            // unmodified. On an exception both stay as they were, and the path that was tried is
            // logged.
            _dataExchangeConfiguration = configuration;
            _bModified = false;
        }
        catch( IOException | DataExchangeXmlException ex){
            Logger logger = Logger.getLogger(this.getClass().getName());
            logger.log(Level.SEVERE,"failed to create file " + strPath, ex);
        }
    }

    // The same sort order goes to both sets; getSortOrder later takes the larger of the two.
    public void setSortOrder(double sortOrder){
        if( _dataExchangeSet1 != null)
            _dataExchangeSet1.setSortOrder(sortOrder);
        if( _dataExchangeSet2 != null)
            _dataExchangeSet2.setSortOrder(sortOrder);
    }

    // The node's display name is slot 1's string, replaced by slot 2's when that one is shorter,
    // so sets named G and G1 give G. The result is an empty string when slot 1 is null, because
    // slot 2 is then not consulted.
    @Override
    public String toString() {
        String strName = "";
        if (_dataExchangeSet1 != null) {
            strName = _dataExchangeSet1.toString();
        }
        if (_dataExchangeSet2 != null) {
            if (strName.length() > 0){
                if( _dataExchangeSet2.toString().length() < strName.length())
                    strName = _dataExchangeSet2.toString();
            }
        }
        return strName;
    }

    // Larger of the two sets' sort orders, starting from -1. For example, 2.0 and 5.0 give 5.0,
    // and a node with no sets sorts as -1.
    private double getSortOrder(){
        Double sortOrder = -1.;
        if( _dataExchangeSet1 != null && _dataExchangeSet1.getSortOrder() > sortOrder)
            sortOrder = _dataExchangeSet1.getSortOrder();
        if( _dataExchangeSet2 != null && _dataExchangeSet2.getSortOrder() > sortOrder)
            sortOrder = _dataExchangeSet2.getSortOrder();
        return sortOrder;
    }

    // Orders nodes by that larger sort order. The cast throws ClassCastException for an argument
    // of any other type.
    @Override
    public int compareTo(Object o1) {
        NodeExchangeConfigurationData compTo = (NodeExchangeConfigurationData)o1;
        Double sortOrder = getSortOrder();
        return sortOrder.compareTo(compTo.getSortOrder());
    }

    // Slot 1 takes the name and slot 2 takes the name plus 1, for example G and G1. When slot 1 is
    // null, slot 2 takes the plain name.
    public void setName(String name){
        if( _dataExchangeSet1 != null) {
            _dataExchangeSet1.setId(name);
            name += "1";
        }
        if( _dataExchangeSet2 != null)
            _dataExchangeSet2.setId(name);
    }
    // Copies the configuration and both sets through their copy methods, then rebuilds the node
    // through the constructor so the row lists and maps are regenerated. The copy is marked
    // modified, and null is returned if any copy throws.
    public NodeExchangeConfigurationData copy() {

        NodeExchangeConfigurationData nodeData = null;
        try {
            DataExchangeConfiguration newConfig = (DataExchangeConfiguration) _dataExchangeConfiguration.copy();
            DataExchangeSet newExchangeSet = null;
            DataExchangeSet newAdhocExchangeSet = null;
            if (null != _dataExchangeSet1) {
                newExchangeSet = (DataExchangeSet) _dataExchangeSet1.copy();
            }
            if( null != _dataExchangeSet2) {
                newAdhocExchangeSet = (DataExchangeSet) _dataExchangeSet2.copy();
            }
            nodeData = new NodeExchangeConfigurationData(newConfig, newExchangeSet, newAdhocExchangeSet, true);
        }
        catch( DataExchangeXmlException ex){
            Logger logger = Logger.getLogger(this.getClass().getName());
            logger.log(Level.SEVERE,"Copy failed", ex);
        }
        return nodeData;
    }

    // Renames source records: in each set, side A data ids equal to from become to. The scan of a
    // set stops at the first mapping whose side A is model data, so later mappings in that set are
    // not examined.
    public void updateMappedData(String from, String to){
        if( _dataExchangeSet1 != null) {
            MappingSet mappingSet = _dataExchangeSet1.getMappingSet();
            for (int i = 0; i < mappingSet.size(); ++i) {
                Mapping mapping = mappingSet.get(i);
                try {
                    MappedData mappedDataA = mapping.getMappedDataA();
                    if( mappedDataA instanceof ModelPluginMappedData)
                        break;
                    String strId = mappedDataA.getDataId();
                    if( strId.equals(from))
                        mappedDataA.setDataId(to);
                } catch (DataExchangeXmlException e) {
                    e.printStackTrace();
                }
            }
        }
        if( _dataExchangeSet2 != null) {
            MappingSet mappingSet = _dataExchangeSet2.getMappingSet();
            for (int i = 0; i < mappingSet.size(); ++i) {
                Mapping mapping = mappingSet.get(i);
                try {
                    MappedData mappedDataA = mapping.getMappedDataA();
                    if( mappedDataA instanceof ModelPluginMappedData)
                        break;
                    String strId = mappedDataA.getDataId();
                    if( strId.equals(from))
                        mappedDataA.setDataId(to);
                } catch (DataExchangeXmlException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Removes at most one mapping per set, the first whose side A id equals remove, and stops at
    // the first model-side-A mapping in the same way. The row lists and lookup maps built by the
    // constructor are left as they are.
    public void removeMappedData(String remove){
        if( _dataExchangeSet1 != null) {
            MappingSet mappingSet = _dataExchangeSet1.getMappingSet();
            for (int i = 0; i < mappingSet.size(); ++i) {
                Mapping mapping = mappingSet.get(i);
                try {
                    MappedData mappedDataA = mapping.getMappedDataA();
                    if( mappedDataA instanceof ModelPluginMappedData)
                        break;
                    String strId = mappedDataA.getDataId();
                    if( strId.equals(remove)){
                        mappingSet.remove(i);
                        break;
                    }
                } catch (DataExchangeXmlException e) {
                    e.printStackTrace();
                }
            }
        }
        if( _dataExchangeSet2 != null) {
            MappingSet mappingSet = _dataExchangeSet2.getMappingSet();
            for (int i = 0; i < mappingSet.size(); ++i) {
                Mapping mapping = mappingSet.get(i);
                try {
                    MappedData mappedDataA = mapping.getMappedDataA();
                    if( mappedDataA instanceof ModelPluginMappedData)
                        break;
                    String strId = mappedDataA.getDataId();
                    if( strId.equals(remove)){
                        mappingSet.remove(i);
                        break;
                    }
                } catch (DataExchangeXmlException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Adds a record mapping with no ensemble value.
    public void addRecord( String record){
        addRecord( record, null);
    }

    // Adds a mapping of one record to itself across the chosen set's two stores. The target set is
    // picked from slot 1's stores, so nothing is added when slot 1 is null.
    public void addRecord( String record, String ensemble){
        DataExchangeSet dataExchangeSet = null;
        if( _dataExchangeSet1 != null){
            DataStoreRef dataStoreRefA = _dataExchangeSet1.getDataStoreRefA();
            DataStoreRef dataStoreRefB = _dataExchangeSet1.getDataStoreRefB();
            // A slot 1 set that lacks side B gets the forecast-model-plugin store as B, created
            // and registered in the configuration if it is missing. This is skipped when side A is
            // already a model-plugin store.
            if( dataStoreRefB == null){
                String strA = _dataExchangeSet1.getDataStoreRefA().getId();
                try {
                    DataStore dataStoreA = _dataExchangeConfiguration.getDataStore(strA);
                    if (!dataStoreA.getDatabaseName().equals("model-plugin")) {
                        DataStore modelDataStore = _dataExchangeConfiguration.getDataStore("forecast-model-plugin");
                        Map<String, DataStore> dataStoreMap = _dataExchangeConfiguration.getDataStoreMap();
                        if (modelDataStore == null) {
                            modelDataStore = _dataExchangeConfiguration.newDataStore("model-plugin", "forecast-model-plugin");
                            dataStoreMap.put(modelDataStore.getId(), modelDataStore);
                            _dataExchangeConfiguration.setDataStoreMap(dataStoreMap);
                        }
                        _dataExchangeSet1.setDataStoreRefB(dataStoreMap, modelDataStore.getDataStoreRef());
                        dataStoreRefB = modelDataStore.getDataStoreRef();
                    }
                }
                catch( DataExchangeXmlException e) {
                    e.printStackTrace();
                }
            }
            String strA = _dataExchangeSet1.getDataStoreRefA().getId();
            // Without a side B, store A stands in for B, so a model-plugin side A still routes the
            // record to slot 2.
            String strB = dataStoreRefB != null ? dataStoreRefB.getId() : strA;
            DataStore dataStoreA = null;
            DataStore dataStoreB = null;
            try {
                dataStoreA = _dataExchangeConfiguration.getDataStore(strA);
                dataStoreB = _dataExchangeConfiguration.getDataStore(strB);
            } catch (DataExchangeXmlException e) {
                e.printStackTrace();
            }
            // Either side being a model-plugin database sends the record to slot 2; slot 1 takes
            // it directly only when it has no model-plugin store.
            if( dataStoreA.getDatabaseName().equals("model-plugin") || dataStoreB.getDatabaseName().equals("model-plugin"))
                dataExchangeSet = _dataExchangeSet2;
            else
                dataExchangeSet = _dataExchangeSet1;
        }

        if( dataExchangeSet != null) {
            MappingSet mappingSet = dataExchangeSet.getMappingSet();
            Mapping mapping = mappingSet.newMapping();
            if( ensemble != null)
                mapping.setEnsemble(ensemble);
            String strA = dataExchangeSet.getDataStoreRefA().getId();
            String strB = dataExchangeSet.getDataStoreRefB().getId();
            DataStore dataStoreA = null;
            DataStore dataStoreB = null;
            try {
                dataStoreA = _dataExchangeConfiguration.getDataStore(strA);
                dataStoreB = _dataExchangeConfiguration.getDataStore(strB);
            } catch (DataExchangeXmlException e) {
                e.printStackTrace();
            }
            MappedData mappedDataA = dataStoreA.newMappedData(mapping.getElementName());
            // Against the base forecast DSS store, the record is parsed as a description and
            // turned into its default DSS pathname. If parsing fails, side A gets an empty id,
            // whereas side B below falls back to the raw record.
            if( strA.equals(DxForecastUtil.getBaseDataForecastDssFileDataStoreId())){
                DescriptionTx description = null;
                String dssRecord = "";
                try {
                    description = new DescriptionTx(record);
                    dssRecord = DSSTimeSeries.getDefaultPathname(description);
                } catch (DataSetIllegalArgumentException e) {
                    e.printStackTrace();
                }
                mappedDataA.setDataId(dssRecord);
            }
            else
                mappedDataA.setDataId(record);

            MappedData mappedDataB = dataStoreB.newMappedData(mapping.getElementName());
            if( strB.equals(DxForecastUtil.getBaseDataForecastDssFileDataStoreId())) {
                DescriptionTx description = null;
                String dssRecord = "";
                try {
                    description = new DescriptionTx(record);
                    dssRecord = DSSTimeSeries.getDefaultPathname(description);
                    mappedDataB.setDataId(dssRecord);
                } catch (DataSetIllegalArgumentException e) {
                    mappedDataB.setDataId(record);
                }
            }
            else
                mappedDataB.setDataId(record);
            // Both sides are attached before the mapping joins the set.
            try {
                mapping.setMappedDataA(mappedDataA);
                mapping.setMappedDataB(mappedDataB);
                mappingSet.add(mapping);
            }
            catch( DataExchangeXmlException e) {
                e.printStackTrace();
            }
        }
    }

    // Appends extra model locations to an existing model mapping. The new entries become rows and
    // join the destination's lookup sets, then are merged into the model data's own location list.
    // The lookup sets must already exist under the model's data id in the matching bucket, since
    // they are used without a null check.
    public void addLocations(DataExchangeSet dataExchangeSet, Mapping mapping, MappedData srcData,
                             List<String>pluginList, List<String>alternativeList, List<String>locationList, List<String>parameterList, List<Boolean>ensembleList){

        MappedData mappedDataA, mappedDataB;
        mappedDataA = mappedDataB = null;
        ModelPluginMappedData modelData = null;
        try {
            mappedDataA = mapping.getMappedDataA();
            mappedDataB = mapping.getMappedDataB();
        } catch (DataExchangeXmlException e) {
            return;
        }
        if( mappedDataA instanceof ModelPluginMappedData)
            modelData = (ModelPluginMappedData)mappedDataA;
        else if(mappedDataB instanceof ModelPluginMappedData)
            modelData = (ModelPluginMappedData)mappedDataB;
        if( modelData == null)
            return;

        // The caller's lists are appended whole, so they must all be the same length; one row is
        // added per plugin entry.
        int before = _pluginList.size();
        _pluginList.addAll(pluginList);
        _alternativeList.addAll(alternativeList);
        _locationList.addAll(locationList);
        _parameterList.addAll(parameterList);

        boolean isEnsemble = ModelDataLocationUtil.isEnsemble(modelData);
        String name = modelData.getDataId();

        Set<Integer> indexSet = isEnsemble ? _indexMap[0].get(name) : _indexMap[1].get(name);
        Set<String> locationSet = _destLocationMap[isEnsemble ? 0 : 1].get(modelData.getDataId());
        Set<String> pluginSet = isEnsemble ? _destPluginMap[0].get(modelData.getDataId()) : _destPluginMap[1].get(modelData.getDataId());
        Set<String> alternativeSet = _destAlternativeMap[isEnsemble ? 0 : 1].get(modelData.getDataId());

        for( String location: locationList){
            locationSet.add(location);
        }
        for( String alternative: alternativeList){
            alternativeSet.add(alternative);
        }
        for( String plugin: pluginList){
            pluginSet.add(plugin);
            // The row index is the list size before the add, which equals the position the four
            // appends above gave this location when the lists line up.
            indexSet.add(_mappedModelDataList.size());
            _mappedModelDataList.add(modelData);
            _mappedModelSrcDataList.add(srcData);
            _mappingList.add(mapping);

            if(_orphanList != null)
                _orphanList.add(false);
        }

        // getDataLocations appends the model's current locations after the new ones in the
        // caller's lists, and the combined lists are stored back. For example, two existing
        // locations plus one new one give three, with the new one first. The caller's lists are
        // changed by this call.
        modelData.getDataLocations(pluginList, alternativeList, locationList, parameterList);
        modelData.setDataLocations(pluginList.toArray(new String[0]),
            alternativeList.toArray(new String[0]),locationList.toArray(new String[0]),
            parameterList.toArray(new String[0]));
    }
    // Adds one destination, mappedData, to whichever set has that destination's store on a side,
    // with a new source entry strRecord taken from the opposite store. bExtract picks which
    // duplicate test runs against both sets, and a duplicate ends the call silently.
    public void addMappedData(MappedData mappedData, String strRecord,
                              boolean bEnsemble, boolean bExtract){
        DataStore dataStoreB1 = null;
        DataStore dataStoreB2 = null;
        DataStore dataStoreA1 = null;
        DataStore dataStoreA2 = null;
        if( _dataExchangeSet1 != null) {
            if( bExtract){
                if( ModelDataLocationUtil.containsMappedData(_dataExchangeSet1.getMappingSet(), mappedData, bEnsemble))
                    return;     // duplicate
            }
            else if( ModelDataLocationUtil.containsXmlMappedData(_dataExchangeSet1.getMappingSet(), mappedData, bEnsemble))
                    return;     // duplicate
        }
        if( _dataExchangeSet2 != null) {
            if( bExtract){
                if( ModelDataLocationUtil.containsMappedData(_dataExchangeSet2.getMappingSet(), mappedData, bEnsemble))
                    return;     // duplicate
            }
            else if( ModelDataLocationUtil.containsXmlMappedData(_dataExchangeSet2.getMappingSet(), mappedData, bEnsemble))
                    return;     // duplicate
        }
        try {
            Map<String, DataStore> dataStoreMap = _dataExchangeConfiguration.getDataStoreMap();
            String dataStoreId = mappedData.getDataStoreId();
            // The destination's store must exist in the configuration. If it is absent, the base
            // configuration is initialised once and the lookup retried before a mismatch is
            // reported.
            DataStore dataStore = dataStoreMap.get(dataStoreId);
            DataStore srcStore = null;
            DataExchangeSet dataExchangeSet = null;
            if( dataStore == null){
                DxForecastUtil.initializeBaseConfiguration( _dataExchangeConfiguration);
                dataStoreMap = _dataExchangeConfiguration.getDataStoreMap();
                dataStore = dataStoreMap.get(dataStoreId);
            }
            if( dataStore == null){
                JOptionPane.showMessageDialog(null, "Cannot add destination to group.\nMapping Type mismatch!", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            if( _dataExchangeSet1 != null) {
                DataStoreRef refA = _dataExchangeSet1.getDataStoreRefA();
                DataStoreRef refB = _dataExchangeSet1.getDataStoreRefB();;
                String refBId = null;
                String refAId = null;
                // A missing ref A is recovered from the store of the first mapping's side A. With
                // no mappings, it is set to the destination store only when ref B exists and is a
                // different store. In the recovery case the local refA stays null, so the match
                // test below can succeed only through side B.
                if( refA == null) {
                    if( _dataExchangeSet1.getMappingSet().size() > 0){
                        refAId = _dataExchangeSet1.getMappingSet().get(0).getMappedDataA().getDataStoreId();
                        DataStore dataStoreA = dataStoreMap.get(refAId);
                        _dataExchangeSet1.setDataStoreRefA(dataStoreMap, dataStoreA.getDataStoreRef());
                    }
                    else if( !(refB == null || refB.getId().equals(dataStoreId))){
                        _dataExchangeSet1.setDataStoreRefA(dataStoreMap,dataStore.getDataStoreRef());
                        refA = _dataExchangeSet1.getDataStoreRefA();
                        refAId = refA.getId();
                    }
                }
                else
                    refAId = refA.getId();
                // Ref B is recovered the same way: from the first mapping's side B, or, for an
                // empty set, from the destination store when ref A is a different store.
                if( refB == null) {
                    if( _dataExchangeSet1.getMappingSet().size() > 0){
                        refBId = _dataExchangeSet1.getMappingSet().get(0).getMappedDataB().getDataStoreId();
                        DataStore dataStoreB = dataStoreMap.get(refBId);
                        _dataExchangeSet1.setDataStoreRefB(dataStoreMap, dataStoreB.getDataStoreRef());
                    }
                    else if( !(refA == null || refA.getId().equals(dataStoreId))){
                        _dataExchangeSet1.setDataStoreRefB(dataStoreMap,dataStore.getDataStoreRef());
                        refB = _dataExchangeSet1.getDataStoreRefB();
                        refBId = refB.getId();
                    }
                }
                else
                    refBId = refB.getId();
                // A set matches when the destination store is on one side and the other side is
                // known. The other side's store becomes the source store for the new side A entry.
                if (refA != null && refA.getId().equals(dataStoreId) && refBId != null) {
                    dataExchangeSet = _dataExchangeSet1;
                    srcStore = dataStoreMap.get(refBId);
                }
                else if (refBId != null && refBId.equals(dataStoreId) && refAId != null) {
                    dataExchangeSet = _dataExchangeSet1;
                    srcStore = dataStoreMap.get(refAId);
                }
            }

            // Slot 2 is tried in the same way, but only when slot 1 did not match.
            if( dataExchangeSet == null && _dataExchangeSet2 != null) {
                DataStoreRef refA = _dataExchangeSet2.getDataStoreRefA();
                DataStoreRef refB = _dataExchangeSet2.getDataStoreRefB();;
                String refBId = null;
                String refAId = null;
                if( refA == null) {
                    if( _dataExchangeSet2.getMappingSet().size() > 0){
                        refAId = _dataExchangeSet2.getMappingSet().get(0).getMappedDataA().getDataStoreId();
                        DataStore dataStoreA = dataStoreMap.get(refAId);
                        _dataExchangeSet2.setDataStoreRefA(dataStoreMap, dataStoreA.getDataStoreRef());
                    }
                    else if( !(refB == null || refB.getId().equals(dataStoreId))){
                        _dataExchangeSet2.setDataStoreRefA(dataStoreMap,dataStore.getDataStoreRef());
                        refA = _dataExchangeSet2.getDataStoreRefA();
                        refAId = refA.getId();
                    }
                }
                else
                    refAId = refA.getId();
                if( refB == null) {
                    if( _dataExchangeSet2.getMappingSet().size() > 0){
                        refBId = _dataExchangeSet2.getMappingSet().get(0).getMappedDataB().getDataStoreId();
                        DataStore dataStoreB = dataStoreMap.get(refBId);
                        _dataExchangeSet2.setDataStoreRefB(dataStoreMap, dataStoreB.getDataStoreRef());
                    }
                    else if( !(refA == null || refA.getId().equals(dataStoreId))){
                        _dataExchangeSet2.setDataStoreRefB(dataStoreMap,dataStore.getDataStoreRef());
                        refB = _dataExchangeSet2.getDataStoreRefB();
                        refBId = refB.getId();
                    }
                }
                else
                    refBId = refB.getId();
                if (refA != null && refA.getId().equals(dataStoreId) && refBId != null) {
                    dataExchangeSet = _dataExchangeSet2;
                    srcStore = dataStoreMap.get(refBId);
                }
                else if (refBId != null && refBId.equals(dataStoreId) && refAId != null) {
                    dataExchangeSet = _dataExchangeSet2;
                    srcStore = dataStoreMap.get(refAId);
                }
            }

            // With no match and both slots full, the destination cannot be placed. With one slot
            // empty, a new set named after the existing one plus 1 fills it.
            if (dataExchangeSet == null){
                if( _dataExchangeSet1 != null && _dataExchangeSet2 != null) {
                    JOptionPane.showMessageDialog(null, "Cannot add destination to group.\nMapping Type mismatch!", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                else{
                    DataExchangeSet existingSet = null;
                    if( _dataExchangeSet1 != null)
                        existingSet = _dataExchangeSet1;
                    else if( _dataExchangeSet2 != null)
                        existingSet = _dataExchangeSet2;
                    if( existingSet == null) {
                        JOptionPane.showMessageDialog(null, "Cannot add destination to group.\nMapping Type mismatch!", "Error", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    String name = existingSet.getId() + "1";
                    String elName = existingSet.getElement().getName();
                    String office = existingSet.getOfficeId();
                    dataExchangeSet = _dataExchangeConfiguration.newDataExchangeSet(office, name, elName);
                    if( _dataExchangeSet1 == null)
                        _dataExchangeSet1 = dataExchangeSet;
                    else
                        _dataExchangeSet2 = dataExchangeSet;
                    DataStoreRef refA = existingSet.getDataStoreRefA();
                    String refAId = "";
                    String refBId = "";
                    if( refA != null)
                        refAId = refA.getId();
                    DataStoreRef refB = existingSet.getDataStoreRefB();
                    if( refB != null)
                        refBId = refB.getId();
                    // If the existing set's side A is a built-in forecast store, its side B is the
                    // source and the new set gets the destination as A. Otherwise the existing
                    // side A is the source and the destination becomes B.
                    if (refAId.equals("forecast-dss") || refAId.equals("forecast-model-plugin")) {
                        srcStore = dataStoreMap.get(refBId);
                        dataExchangeSet.setDataStoreRefB(dataStoreMap, refB);
                        dataExchangeSet.setDataStoreRefA(dataStoreMap, dataStore.getDataStoreRef());
                    }
                    else {
                        srcStore = dataStoreMap.get(refAId);
                        dataExchangeSet.setDataStoreRefA(dataStoreMap, refA);
                        dataExchangeSet.setDataStoreRefB(dataStoreMap, dataStore.getDataStoreRef());
                    }
                }
            }
            if (dataExchangeSet == null){
                JOptionPane.showMessageDialog(null, "Cannot add destination to group.\nMapping Type mismatch!", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }

            Mapping newMapping = dataExchangeSet.getMappingSet().newMapping();
            // An empty ensemble string still marks the mapping as ensemble, because the
            // constructor treats only null as non-ensemble.
            if (bEnsemble)
                newMapping.setEnsemble("");
            // The destination always goes to side B of the new mapping and the source to side A,
            // whichever side the destination store was found on.
            newMapping.setMappedDataB(mappedData);

            String mappingType = getMappingType();
            // The new source entry is made from the source store using this node's mapping type. A
            // null result ends the call before the mapping is added to the set.
            MappedData mappedDataA = srcStore.newMappedData(mappingType);
            if(mappedDataA == null)
                return;
            // Oracle sources get an empty data id; other stores take strRecord.
            if( srcStore instanceof DataStoreoracle)
                mappedDataA.setDataId("");
            else
                mappedDataA.setDataId(strRecord);
            newMapping.setMappedDataA(mappedDataA);
            dataExchangeSet.getMappingSet().add(newMapping);
            ModelDataLocationUtil.isEnsemble(mappedData);
            // Only slot 1 additions with model data extend the row lists, and the orphan flags are
            // dropped so the next matchOrphans call recomputes them for the longer list. Slot 2
            // additions need no bookkeeping, because its rows are read from the mapping set.
            if( dataExchangeSet == _dataExchangeSet1){
                if( mappedData instanceof ModelPluginMappedData) {
                    _orphanList = null;
                    ModelPluginMappedData modelData = (ModelPluginMappedData) mappedData;
                    String destPath = modelData.getPathname();
                    int before = _pluginList.size();
                    modelData.getDataLocations(_pluginList, _alternativeList, _locationList, _parameterList);
                    int inserted = _pluginList.size() - before;

                    for( int j = 0; j < inserted; ++j) {

                        _mappedModelDataList.add(modelData);
                        _mappedModelSrcDataList.add(mappedDataA);
                        _mappingList.add(newMapping);

                        // Here bEnsemble, not the mapping's attribute, picks the bucket, which
                        // agrees with the empty ensemble string set above.
                        Set<Integer> indexSet = bEnsemble ? _indexMap[0].get(destPath) : _indexMap[1].get(destPath);
                        if( indexSet == null){
                            indexSet = new TreeSet<>();
                            if( bEnsemble)
                                _indexMap[0].put(destPath, indexSet);
                            else
                                _indexMap[1].put(destPath, indexSet);
                        }
                        indexSet.add(before + j);

                        String plugin =  _pluginList.get(before + j);
                        Set<String> pluginSet = bEnsemble ? _destPluginMap[0].get(destPath) : _destPluginMap[1].get(destPath);
                        if( pluginSet == null){
                            pluginSet = new HashSet<>();
                            if( bEnsemble)
                                _destPluginMap[0].put(destPath, pluginSet);
                            else
                                _destPluginMap[1].put(destPath, pluginSet);
                        }
                        pluginSet.add(plugin);

                        String alternative = _alternativeList.get(before + j);
                        Set<String> alternativeSet = _destAlternativeMap[bEnsemble ? 0 : 1].get(destPath);
                        if( alternativeSet == null){
                            alternativeSet = new HashSet<>();
                            _destAlternativeMap[bEnsemble ? 0 : 1].put(destPath, alternativeSet);
                        }
                        alternativeSet.add(alternative);

                        String location = _locationList.get(before + j);
                        Set<String> locationSet = _destLocationMap[bEnsemble ? 0 : 1].get(destPath);
                        if( locationSet == null){
                            locationSet = new HashSet<>();
                            _destLocationMap[bEnsemble ? 0 : 1].put(destPath, locationSet);
                        }
                        locationSet.add(location);
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    // Fills an empty slot with a new set named after the existing one plus 1, with the existing
    // set's source store on one side and dataStore on the other, and returns it. Returns null when
    // both slots are full, or when both are empty after showing the mismatch dialog. Both refs of
    // the existing set must be present, since their ids are read directly.
    private DataExchangeSet createDataExchangeSet( DataStore dataStore){
        DataExchangeSet dataExchangeSet = null;
        if( _dataExchangeSet1 != null && _dataExchangeSet2 != null)
            return dataExchangeSet;
        else{
            try {
                Map<String, DataStore> dataStoreMap = _dataExchangeConfiguration.getDataStoreMap();

                DataExchangeSet existingSet = null;
                if (_dataExchangeSet1 != null)
                    existingSet = _dataExchangeSet1;
                else if (_dataExchangeSet2 != null)
                    existingSet = _dataExchangeSet2;
                if (existingSet != null) {
                    String name = existingSet.getId() + "1";
                    String elName = existingSet.getElement().getName();
                    String office = existingSet.getOfficeId();
                    dataExchangeSet = _dataExchangeConfiguration.newDataExchangeSet(office, name, elName);
                    if (_dataExchangeSet1 == null)
                        _dataExchangeSet1 = dataExchangeSet;
                    else
                        _dataExchangeSet2 = dataExchangeSet;

                    DataStoreRef refA = existingSet.getDataStoreRefA();
                    String refAId = refA.getId();
                    DataStoreRef refB = existingSet.getDataStoreRefB();
                    String refBId = refB.getId();
                    DataStore srcStore;
                    if (refAId.equals("forecast-dss") || refAId.equals("forecast-model-plugin")) {
                        srcStore = dataStoreMap.get(refBId);
                        dataExchangeSet.setDataStoreRefB(dataStoreMap, refB);
                        dataExchangeSet.setDataStoreRefA(dataStoreMap, dataStore.getDataStoreRef());
                    }
                    else {
                        srcStore = dataStoreMap.get(refAId);
                        dataExchangeSet.setDataStoreRefA(dataStoreMap, refA);
                        dataExchangeSet.setDataStoreRefB(dataStoreMap, dataStore.getDataStoreRef());
                    }
                }
                else
                    JOptionPane.showMessageDialog(null, "Cannot add destination to group.\nMapping Type mismatch!", "Error", JOptionPane.ERROR_MESSAGE);
            }
            catch (DataExchangeXmlException e) {
                e.printStackTrace();
            }
        }
        return dataExchangeSet;
    }

    // Parameter id of a model row; rows past the model rows give an empty string.
    public Object getParameterId(int iRow){
        if( iRow < _parameterList.size())
            return _parameterList.get(iRow);
        return "";
    }

    // Location column: the row's own location, or with bCollapse every distinct location of the
    // row's destination joined with commas, in HashSet iteration order, so the joined order is not
    // fixed. Gives null when the destination has no set and an empty string for rows past the
    // model rows.
    public Object getLocationId(int iRow, boolean bCollapse){
        if( iRow < _locationList.size()){
            if( !bCollapse)
                return _locationList.get(iRow);
            // The bucket comes from the model data's ensemble test, so the lookup only finds sets
            // filed under that same bucket.
            String strRecord = _mappedModelDataList.get(iRow).getPathname();
            boolean isEnsemble = ModelDataLocationUtil.isEnsemble(_mappedModelDataList.get(iRow));
            Set<String> locationSet = _destLocationMap[isEnsemble ? 0 : 1].get(strRecord);
            if( locationSet == null)
                return null;
            if( locationSet != null){
                StringBuilder locationStr = new StringBuilder();
                for( String location: locationSet){
                    if( locationStr.length() > 0)
                        locationStr.append(", ");
                    locationStr.append(location);
                }
                return locationStr.toString();
            }
        }
        return "";
    }

    // Alternative column, with the same plain and collapsed behaviour as getLocationId.
    public Object getModelAlternativeId(int iRow, boolean bCollapse){
        if( iRow < _alternativeList.size()){
            if( bCollapse){
                String strRecord = _mappedModelDataList.get(iRow).getPathname();
                boolean isEnsemble = ModelDataLocationUtil.isEnsemble(_mappedModelDataList.get(iRow));
                Set<String> alternativeSet = _destAlternativeMap[isEnsemble ? 0 : 1].get(strRecord);
                if( alternativeSet == null)
                    return null;
                StringBuilder alternativeStr = new StringBuilder();
                for( String alternative: alternativeSet){
                    if (alternativeStr.length() > 0)
                        alternativeStr.append(", ");
                    alternativeStr.append(alternative);
                }
                return alternativeStr.toString();
            }
            else
                return _alternativeList.get(iRow);
        }
        return "";
    }

    // Plugin column. Unlike the location and alternative getters, a missing destination set gives
    // an empty string rather than null.
    public Object getModelPluginId(int iRow, boolean bCollapse){
        if( iRow < _pluginList.size()){
            if( bCollapse) {
                String strRecord = _mappedModelDataList.get(iRow).getPathname();
                boolean isEnsemble = ModelDataLocationUtil.isEnsemble(_mappedModelDataList.get(iRow));
                Set<String> pluginSet = isEnsemble ? _destPluginMap[0].get(strRecord) : _destPluginMap[1].get(strRecord);
                if( pluginSet == null)
                    return "";
                StringBuilder pluginStr = new StringBuilder();
                for( String plugin : pluginSet) {
                    if (pluginStr.length() > 0)
                        pluginStr.append(", ");
                    pluginStr.append(plugin);
                }
                return pluginStr.toString();
            }
            else
                return _pluginList.get(iRow);
        }
        return "";
    }

    // Index column. Without bCollapse, the row number itself is returned as an Integer. With it, a
    // model row shows every row number sharing its destination in ascending order as HTML text,
    // for example 2, 5, 7 inside html tags, and a slot 2 row shows its row number as a string.
    public Object getIndex(int iRow, boolean bCollapse){
        if( bCollapse){
            BrowserPreferences prefs = RTS.getBrowserFrame().getPreferences();
            Preferences prefNode = prefs.getNode("ExtractEditorColor");
            // The orphan colour comes from the ExtractEditorColor preference node, defaults to
            // black, and is reduced to RGB hex without alpha.
            int fCol = prefNode.getInt("FOrphanedModel", Color.black.getRGB());
            String fHex = Integer.toHexString(fCol & 0xffffff);
            if( iRow < _pluginList.size()){
                JLabel label = new JLabel();
                // A fresh JLabel supplies the look-and-feel's default foreground colour for
                // indices that are not orphans.
                Color color = label.getForeground();
                String hexColor = Integer.toHexString(color.getRGB() & 0xffffff);
                boolean isEnsemble = ModelDataLocationUtil.isEnsemble(_mappedModelDataList.get(iRow));
                String strRecord = _mappedModelDataList.get(iRow).getPathname();
                String name = strRecord + Boolean.toString(isEnsemble);
                Set<Integer> indexSet = isEnsemble ? _indexMap[0].get(strRecord) : _indexMap[1].get(strRecord);
                if( indexSet == null)
                    return "";
                StringBuilder indexStr = new StringBuilder();
                indexStr.append("<html>");
                boolean bFirst = true;
                for( Integer index: indexSet){
                    if( !bFirst)
                        indexStr.append(", ");
                    bFirst = false;
                    // Colour tags appear only after matchOrphans has built the orphan list. Each
                    // index is looked up there, so the list must cover every row number in the
                    // set.
                    if(_orphanList != null){
                        if( _orphanList.get(index))
                            indexStr.append("<font color=" + fHex + ">");
                        else
                            indexStr.append("<font color=" + hexColor + ">");
                    }
                    indexStr.append(index.toString());
                }
                indexStr.append("</html>");
                return indexStr.toString();
            }
            else
                return Integer.toString(iRow);
        }
        else
            return iRow;
    }

    // A model row returns its model data, and a later row returns the destination side of the
    // matching slot 2 mapping, which requires slot 2 to be non-null. Rows past the end give null.
    public MappedData getDestinationData(int iRow){

        if( iRow < _mappedModelDataList.size()){
            return _mappedModelDataList.get(iRow);
        }
        else{
            iRow -= _mappedModelDataList.size();
            if( iRow < _dataExchangeSet2.getMappingSet().size()){
                return ModelDataLocationUtil.getDestination(_dataExchangeSet2.getMappingSet().get(iRow));
            }
        }
        return null;
    }

    public void selectForRun(boolean bRun){
        _selForRun = bRun;
    }

    public boolean isSelectedForRun(){
        return _selForRun;
    }

    // Source counterpart of getDestinationData, with the same split between model rows and slot 2
    // rows.
    public MappedData getSourceData(int iRow){
        if( iRow < _mappedModelSrcDataList.size())
            return _mappedModelSrcDataList.get(iRow);
        else{
            iRow -= _mappedModelSrcDataList.size();
            if( iRow < _dataExchangeSet2.getMappingSet().size()){
                return ModelDataLocationUtil.getSource(_dataExchangeSet2.getMappingSet().get(iRow));
            }
        }
        return null;
    }

    /*
    Open an existing Basic mapping group as an Extract Editor configuration by linking
    its model destination records to the records of the master listing
    */
    public static NodeExchangeConfigurationData importAlphaDX(MasterListingTableModel masterModel,
            Map<String,DataStore> dataStoreMap, DataExchangeSet dataExchangeSet){
        DataStoreRef storeA = dataExchangeSet.getDataStoreRefA();
        DataStoreRef storeB = dataExchangeSet.getDataStoreRefB();
        if( storeA.getId().equals("forecast-model-plugin")
                || storeB.getId().equals("forecast-model-plugin")) {
            DataExchangeFactoryUtil<DataExchangeConfiguration, DataExchangeConfigurationFactory> factoryUtil =
                    new DataExchangeFactoryUtil<>(DataExchangeConfiguration.class, DataExchangeConfigurationFactory.class);
            String lookupPath = "dataexchange/configuration/dataexchange-configuration";
            DataExchangeConfiguration configuration = (DataExchangeConfiguration) factoryUtil.newInstanceByPath(lookupPath);
            try {
                DataStoreRef theStoreRef = null;
                if( storeA.getId().equals("forecast-model-plugin"))
                    theStoreRef = storeB;
                else
                    theStoreRef = storeA;
                if( theStoreRef.getId().equals("forecast-dss")){
                    return null;
                }

                // The new configuration is given the base stores so the model-plugin and forecast
                // DSS stores can be looked up by their base ids.
                DxForecastUtil.initializeBaseConfiguration(configuration);
                DataStore modelPluginStore = configuration.getDataStore(DxForecastUtil.getBaseDataModelPluginDataStoreId());
                DataStore forecastStore = configuration.getDataStore(DxForecastUtil.getBaseDataForecastDssFileDataStoreId());
                // Slot 1 keeps the original id, and slot 2 below gets the id plus 1, the pairing
                // the constructor produces.
                DataExchangeSet newSet1 = configuration.newDataExchangeSet(null, dataExchangeSet.getId(),
                        dataExchangeSet.getElementName());
                MappingSet mappingSet = dataExchangeSet.getMappingSet();
                for (int i = 0; i < mappingSet.size(); ++i) {
                    Mapping mapping = mappingSet.get(i);
                    String ensemble = mapping.getEnsemble();
                    boolean bEnsembleRec = ensemble != null;

                    MappedData mappedDataA = mapping.getMappedDataA();
                    MappedData mappedDataB = mapping.getMappedDataB();
                    MappedData modelData = null;
                    MappedData sourceData = null;
                    if( mappedDataA instanceof ModelPluginMappedData){
                        modelData = mappedDataA;
                        sourceData = mappedDataB;
                    }
                    else{
                        sourceData = mappedDataA;
                        modelData = mappedDataB;
                    }
                    // match the destination part of basic mapping to the Model data
                    Optional<String> strRecord = masterModel.getDestRecord(modelData);
                    // When the master listing already holds this destination, the model data is
                    // replaced by the listing's object at the index its mapped-data set yields
                    // first, so the group shares the listing's location list. That set must be
                    // non-empty.
                    if( strRecord.isPresent()) {
                        Set<Integer> mappedDatas = masterModel.getMappedDatas(strRecord.get(), bEnsembleRec);
                        modelData = masterModel.getValuesAt(mappedDatas.iterator().next());
                    }
                    else {
                        // create a new Model record
                        ((ModelPluginMappedData) modelData).setPathname(sourceData.getDataId());
                        String[] locationList = new String[1], alternativeList = new String[1], pluginList = new String[1], parameterList = new String[1];
                        locationList[0] = ((ModelPluginMappedData) modelData).getLocationId();
                        alternativeList[0] = ((ModelPluginMappedData) modelData).getModelAlternativeId();
                        pluginList[0] = ((ModelPluginMappedData) modelData).getModelPluginId();
                        parameterList[0] = ((ModelPluginMappedData) modelData).getParameterId();
                        ((ModelPluginMappedData) modelData).setDataLocations(pluginList, alternativeList, locationList, parameterList);
                    }

                    // The model data is written back to the side it was read from, and the same
                    // mapping object moves into the new set.
                    if( mappedDataA instanceof ModelPluginMappedData)
                        mapping.setMappedDataA(modelData);
                    else
                        mapping.setMappedDataB(modelData);
                    newSet1.getMappingSet().add(mapping);
                }
                newSet1.getMappingSet().size();

                DataExchangeSet newSet2 = configuration.newDataExchangeSet(null, dataExchangeSet.getId() + "1", dataExchangeSet.getElementName());

                Map<String, DataStore> configDataStoreMap = configuration.getDataStoreMap();

                // The source store is taken from the caller's map and registered in the new
                // configuration under the same id.
                DataStore theStore = dataStoreMap.get(theStoreRef.getId());
                configDataStoreMap.put(theStoreRef.getId(), theStore);
                configuration.setDataStoreMap(configDataStoreMap);

                // Slot 1 maps the source to the model plugin and slot 2 maps the source to the
                // forecast DSS store, so the constructor keeps them in this order.
                newSet1.setDataStoreRefA(configDataStoreMap, theStore.getDataStoreRef());
                newSet1.setDataStoreRefB(configDataStoreMap, modelPluginStore.getDataStoreRef());
                DataStoreRef refA = newSet1.getDataStoreRefA();
                DataStoreRef refB = newSet1.getDataStoreRefB();

                newSet2.setDataStoreRefA(configDataStoreMap, theStore.getDataStoreRef());
                refB = newSet1.getDataStoreRefB();
                newSet2.setDataStoreRefB(configDataStoreMap, forecastStore.getDataStoreRef());
                refB = newSet1.getDataStoreRefB();

                // Building the node expands newSet1's mappings into rows.
                NodeExchangeConfigurationData configData = new NodeExchangeConfigurationData(configuration, newSet1, newSet2, true);
                configData.getSourceDataStoreRef();
                return configData;
            } catch (DataExchangeXmlException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    // Builds one orphan flag per model row, aligned with row numbers, and keeps an existing list
    // unless force is set. A row is an orphan when the master listing has no destination for its
    // plugin, alternative, location, parameter and ensemble values, or has one whose name differs
    // from the row's pathname.
    public void matchOrphans(GroupListingTableModel groupModel, MasterListingTableModel masterModel, boolean force) {

        if(_orphanList != null && !force)
            return;

        _orphanList = new ArrayList<>();
        for( int i = 0; i < _pluginList.size(); ++i){
            ModelPluginMappedData modelMappedData = _mappedModelDataList.get(i);
            boolean bEnsemble = ModelDataLocationUtil.isEnsemble(modelMappedData);
            Optional<String> destRecord = masterModel.getDestRecord(
                    _pluginList.get(i), _alternativeList.get(i), _locationList.get(i),
                    _parameterList.get(i), bEnsemble);
            if( !destRecord.isPresent())
                _orphanList.add(true);
            else{
                if( modelMappedData.getPathname().equals(destRecord.get()))
                    _orphanList.add(false);
                else
                    _orphanList.add(true);
            }
        }
    }
    public boolean isNetwork(){
        return ModelDataLocationUtil.isNetworkDataStoreUsed( _dataExchangeConfiguration, false);
    }

    public boolean isOracle(){
        return ModelDataLocationUtil.isOracleDataStoreUsed( _dataExchangeConfiguration, false);
    }

    // False when matching has not run or the row is past the end of the list.
    public boolean isOrphan(int iRow){
        if(_orphanList!= null && iRow < _orphanList.size())
            return _orphanList.get(iRow);
        return false;
    }

    // The override version goes to both sets; getFSub reads slot 1 first.
    public void setFSub( String fSub){
        if( _dataExchangeSet1 != null)
            _dataExchangeSet1.setOverrideVersion(fSub);
        if( _dataExchangeSet2 != null)
            _dataExchangeSet2.setOverrideVersion(fSub);
    }

    public String getFSub(){
        if( _dataExchangeSet1 != null)
            return _dataExchangeSet1.getOverrideVersion();
        if( _dataExchangeSet2 != null)
            return _dataExchangeSet2.getOverrideVersion();
        return null;
    }

    public String getEnsemble(){
        if( _dataExchangeSet1 != null)
            return _dataExchangeSet1.getEnsemble();
        if( _dataExchangeSet2 != null)
            return _dataExchangeSet2.getEnsemble();
        return null;
    }

    // Re-keys a destination's lookup entries from oldRecord in the oldEnsemble bucket to newRecord
    // in the newEnsemble bucket; row lists and model data are not touched. An existing entry under
    // the new key is replaced, not merged. For example, with rows 1 and 3 under P and row 4 under
    // Q, renaming P to Q leaves Q with rows 1 and 3 only.
    public void replaceRecord1(String oldRecord, boolean oldEnsemble, String newRecord, boolean newEnsemble){

        String oldName = oldRecord + Boolean.toString(oldEnsemble);
        String newName = newRecord + Boolean.toString(newEnsemble);

        // Each map is moved only when the old key had an entry, so an unknown oldRecord changes
        // nothing.
        Set<Integer> val = oldEnsemble ? _indexMap[0].remove(oldRecord) : _indexMap[1].remove(oldRecord);
        if( val != null) {
            if( newEnsemble)
                _indexMap[0].put(newRecord,val);
            else
                _indexMap[1].put(newRecord,val);
        }
        Set<String> strSet = oldEnsemble ? _destPluginMap[0].remove(oldRecord) : _destPluginMap[1].remove(oldRecord);
        if( strSet != null){
            if( newEnsemble)
                _destPluginMap[0].put(newRecord, strSet);
            else
                _destPluginMap[1].put(newRecord, strSet);
        }
        strSet = _destAlternativeMap[oldEnsemble ? 0 : 1].remove(oldRecord);
        if( strSet != null)
            _destAlternativeMap[newEnsemble ? 0 : 1].put(newRecord, strSet);
        strSet = _destLocationMap[oldEnsemble ? 0 : 1].remove(oldRecord);
        if( strSet != null)
            _destLocationMap[newEnsemble ? 0 : 1].put(newRecord, strSet);
    }
}
