/*
 * Keeps two linked data-exchange sets in step and shows them as one table of rows, for viewing and
 * editing. The constructor decides which set routes data through a model plugin, called the
 * exchange set, and which is the ad hoc set. It then expands each model-plugin mapping into one
 * row per plugin location. Those rows are held in parallel lists and grouped by destination
 * pathname, split into ensemble and non-ensemble. Row numbers run through the model rows first,
 * then through the ad hoc set's mappings, and every row-based accessor and editor relies on that
 * split. Saving writes both sets and their data stores into a new configuration XML file and
 * adopts that configuration.
 */
package hec2.rts.dataexchange;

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
import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.data.Mapping;
import hec.dataexchange.services.data.MappingSet;
import hec.dataexchange.services.data.ModelPluginMappedData;
import hec.dataexchange.services.data.TimeWindow;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.dataexchange.services.factories.DataExchangeConfigurationFactory;
import hec.dataexchange.services.factories.DataExchangeFactoryUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import rma.util.RMAIO;

/**
 * Orders instances by the larger sort order of their two sets. Callers may alter either set, the
 * shared configuration and the row lists, and must keep the row layout that the constructor
 * builds.
 */
public class ExchangeConfigurationData implements Comparable
{

	/**
	 * The exchange set, whose mappings carry ModelPluginMappedData. Its mappings are expanded into
	 * the parallel row lists below.
	 */
	private DataExchangeSet _dataExchangeSet1;
	/**
	 * The ad hoc set. Each of its mappings is one row, placed after all model rows.
	 */
	private DataExchangeSet _dataExchangeSet2;
	/**
	 * Parallel row lists: entry i of the plugin, alternative, location and parameter lists
	 * describes model row i. ModelPluginMappedData.getDataLocations appends to all four lists
	 * together, and the constructor relies on that to count a mapping's rows from the change in
	 * size.
	 */
	private List<String> _pluginList = new ArrayList<String>();
	private List<String> _alternativeList = new ArrayList<String>();
	private List<String> _locationList = new ArrayList<String>();
	private List<String> _parameterList = new ArrayList<String>();
	/**
	 * Appended to only by the constructor, when a plugin destination with no pathname is expanded;
	 * no getter here reads it.
	 */
	private List<Boolean> _ensembleList = new ArrayList<Boolean>();
	/**
	 * Only ever null in the code shown, so isOrphan returns false for every row and addLocations
	 * skips appending to it.
	 */
	private List<Boolean> _orphanList = null;
	/**
	 * Holds one entry per model row, so the same ModelPluginMappedData repeats once for each
	 * location it yields. The two lists below hold, for the same row, the mapping's other side and
	 * the owning Mapping.
	 */
	private List<ModelPluginMappedData> _mappedModelDataList = new ArrayList<ModelPluginMappedData>();
	private List<MappedData> _mappedModelSrcDataList = new ArrayList<MappedData>();
	private List<Mapping> _mappingList = new ArrayList<Mapping>();
	/**
	 * _bModified tracks unsaved edits and is cleared by save; _selForRun is a flag that callers
	 * set and read.
	 */
	private boolean _bModified, _selForRun;
	/**
	 * Shared by every instance. It holds upper-cased record paths from setCWMSRecords and stays
	 * null until the first call.
	 */
	private static TreeSet<String> _treeSet;
	// index 0 holds ensemble destinations, index 1 all others
	private LinkedHashMap<String, Set<Integer>>[] _indexMap;
	/**
	 * For each destination pathname, the set of ensemble flags seen there. The map is already
	 * split by ensemble, so each set ends up holding a single value.
	 */
	private Map<String, Set<Boolean>>[] _destEnsembleMap;
	/**
	 * For each destination pathname, the distinct plugin, alternative and location ids of its
	 * rows. The collapsed getters join these with commas.
	 */
	private Map<String, Set<String>>[] _destPluginMap;
	private Map<String, Set<String>>[] _destAlternativeMap;
	private Map<String, Set<String>>[] _destLocationMap;
	
	/**
	 * Configuration that owns the data stores named by both sets' store refs. Store lookups and
	 * replacements all go through it.
	 */
	private DataExchangeConfiguration _dataExchangeConfiguration;

	/**
	 * Generic arrays can only be created raw, hence the unchecked suppression. If neither store
	 * ref of the first set is "forecast-model-plugin", that set becomes the ad hoc set. The
	 * exchange set is then the second argument, or a new set whose B side points at the base
	 * model-plugin store. Otherwise the first set is the exchange set and the ad hoc set is the
	 * second argument or a new empty set.
	 */
	@SuppressWarnings("unchecked")
	public ExchangeConfigurationData(DataExchangeConfiguration data,
			DataExchangeSet dataExchangeSet1, DataExchangeSet dataExchangeSet2,
			boolean bModified)
	{
		_indexMap = new LinkedHashMap[2];
		_indexMap[0] = new LinkedHashMap<String, Set<Integer>>();
		_indexMap[1] = new LinkedHashMap<String, Set<Integer>>();
		
		_destEnsembleMap = new LinkedHashMap[2];
		_destEnsembleMap[0] = new LinkedHashMap<String, Set<Boolean>>();
		_destEnsembleMap[1] = new LinkedHashMap<String, Set<Boolean>>();
		
		_destPluginMap = new LinkedHashMap[2];
		_destPluginMap[0] = new LinkedHashMap<String, Set<String>>();
		_destPluginMap[1] = new LinkedHashMap<String, Set<String>>();
		
		_destAlternativeMap = new LinkedHashMap[2];
		_destAlternativeMap[0] = new LinkedHashMap<String, Set<String>>();
		_destAlternativeMap[1] = new LinkedHashMap<String, Set<String>>();
		
		_destLocationMap = new LinkedHashMap[2];
		_destLocationMap[0] = new LinkedHashMap<String, Set<String>>();
		_destLocationMap[1] = new LinkedHashMap<String, Set<String>>();
		
		_dataExchangeConfiguration = data;
		DataStoreRef dsRef1 = dataExchangeSet1.getDataStoreRefA();
		DataStoreRef dsRef2 = dataExchangeSet1.getDataStoreRefB();
		if (!dsRef1.getId().equals("forecast-model-plugin")
				&& !dsRef2.getId().equals("forecast-model-plugin"))
		{	
			_dataExchangeSet2 = dataExchangeSet1;
			if( dataExchangeSet2 != null)
			{
				_dataExchangeSet1 = dataExchangeSet2;
			}
			else
			{
				try
				{
					// The new set takes the id plus "1" and the same element name. If creating it
					// throws, _dataExchangeSet1 stays null and the line that sets its id below
					// will fail.
					DataExchangeSet newSet1 = data.newDataExchangeSet(null, _dataExchangeSet2.getId() + "1", _dataExchangeSet2.getElementName());
					DataStore dataStore = data.getDataStore(DxForecastUtil.getBaseDataModelPluginDataStoreId());
					newSet1.setDataStoreRefB(data.getDataStoreMap(), dataStore.getDataStoreRef());
					_dataExchangeSet1 = newSet1;
				}
				catch (DataExchangeXmlException e)
				{
					e.printStackTrace();
				}
			}
			// The ids are swapped so the exchange set keeps the caller's id. Example: a set "Flow"
			// with no second set yields a new set "Flow1", and after the swap the exchange set is
			// "Flow" and the ad hoc set is "Flow1". Any id the passed second set had is
			// overwritten the same way.
			String strId = _dataExchangeSet2.getId();
			_dataExchangeSet2.setId(strId + "1");
			_dataExchangeSet1.setId(strId);
		}
		else
		{
			_dataExchangeSet1 = dataExchangeSet1;
			if (dataExchangeSet2 != null)
			{
				_dataExchangeSet2 = dataExchangeSet2;
			}
			else
			{
				try
				{
					// When the exchange set was passed in, only a missing ad hoc set is made, with
					// the id plus "1". The exchange set's id is left unchanged.
					_dataExchangeSet2 = data.newDataExchangeSet(null, _dataExchangeSet1.getId() + "1", _dataExchangeSet1.getElementName());
				}
				catch (DataExchangeXmlException e)
				{
					e.printStackTrace();
				}
			}			
		}
		// Expands each exchange mapping into rows. Whichever side is the ModelPluginMappedData is
		// the destination, and the other side is the source stored for those rows.
		MappingSet mappingSet = _dataExchangeSet1.getMappingSet();
		for(int i = 0; i < mappingSet.size(); ++i)
		{
			Mapping mapping = mappingSet.get(i);
			try
			{
				String strEnsemble = mapping.getEnsemble();
				// Here a mapping counts as ensemble when it carries any ensemble value, even an
				// empty one. removeRows instead asks ExchangeUtil.isEnsemble when it rebuilds the
				// groups.
				boolean ensemble = strEnsemble != null;
				MappedData mappedDataA = mapping.getMappedDataA();
				MappedData mappedDataB = mapping.getMappedDataB();
				if( mappedDataA instanceof ModelPluginMappedData)
				{
					ModelPluginMappedData modelData = (ModelPluginMappedData) mappedDataA;
					String destPath = modelData.getPathname();
					// The size before appending marks this mapping's first row. Example: with 3
					// rows already listed and 2 locations added, nCount is 2 and rows 3 and 4 both
					// point at this mapping.
					int nOldPluginSize = _pluginList.size();
					modelData.getDataLocations(_pluginList, _alternativeList, _locationList, _parameterList);
					int nCount = _pluginList.size() - nOldPluginSize; 
					for(int j = 0; j < nCount; ++j)
					{
						_mappedModelDataList.add(modelData);
						_mappedModelSrcDataList.add(mappedDataB);
						_mappingList.add(mapping);
						// Row indices go into a TreeSet, so each destination's rows stay in
						// ascending order. The ensemble flag picks slot 0 or slot 1 of every group
						// map.
						Set<Integer> indexSet = ensemble ? _indexMap[0].get(destPath) : _indexMap[1].get(destPath);
						if( indexSet == null)
						{
							indexSet = new TreeSet<Integer>();
							if( ensemble)
								_indexMap[0].put(destPath, indexSet);
							else
								_indexMap[1].put(destPath, indexSet);
						}
						indexSet.add(nOldPluginSize + j);
						Set<Boolean> ensembleSet = ensemble ? _destEnsembleMap[0].get(destPath) : _destEnsembleMap[1].get(destPath);
						if( ensembleSet == null)
						{
							ensembleSet = new HashSet<Boolean>();
							if( ensemble)
								_destEnsembleMap[0].put(destPath, ensembleSet);
							else
								_destEnsembleMap[1].put(destPath, ensembleSet);
						}
						ensembleSet.add(ensemble);
						String plugin = _pluginList.get(nOldPluginSize + j);
						Set<String> pluginSet = ensemble ? _destPluginMap[0].get(destPath) : _destPluginMap[1].get(destPath);
						if( pluginSet == null)
						{
							pluginSet = new HashSet<String>();
							if( ensemble)
								_destPluginMap[0].put(destPath, pluginSet);
							else
								_destPluginMap[1].put(destPath, pluginSet);
						}
						pluginSet.add(plugin);
						String alternative = _alternativeList.get(nOldPluginSize + j);
						Set<String> alternativeSet = ensemble ? _destAlternativeMap[0].get(destPath) : _destAlternativeMap[1].get(destPath);
						if( alternativeSet == null)
						{
							alternativeSet = new HashSet<String>();
							if( ensemble)
								_destAlternativeMap[0].put(destPath, alternativeSet);
							else
								_destAlternativeMap[1].put(destPath, alternativeSet);
						} 
						alternativeSet.add(alternative);
						String location = _locationList.get(nOldPluginSize + j);
						Set<String> locationSet = _destLocationMap[ensemble ? 0 : 1].get(destPath);
						if( locationSet == null)
						{
							locationSet = new HashSet<String>();
							_destLocationMap[ensemble ? 0 : 1].put(destPath, locationSet);
						}
						locationSet.add(location);
					}
				}
				else if (mappedDataB instanceof ModelPluginMappedData)
				{
					ModelPluginMappedData modelData = (ModelPluginMappedData) mappedDataB;
					String destPath = modelData.getPathname();
					int nOldPluginSize = _pluginList.size();
					// With no pathname, the row is built from the model data's own plugin,
					// alternative, location and parameter ids. The accumulated lists are written
					// back as its data locations, and its data id is copied from the source side.
					// LinkedHashMap accepts the null pathname, so such rows group under a null
					// key.
					if( destPath == null)
					{
						_pluginList.add(modelData.getModelPluginId());
						_alternativeList.add(modelData.getModelAlternativeId());
						_locationList.add(modelData.getLocationId());
						_parameterList.add(modelData.getParameterId());
						_ensembleList.add(Boolean.valueOf(ExchangeUtil.isEnsemble(modelData)));
						((ModelPluginMappedData) mappedDataB).setDataLocations(
								_pluginList.toArray(new String[0]),
								_alternativeList.toArray(new String[0]),
								_locationList.toArray(new String[0]),
								_parameterList.toArray(new String[0]));
						mappedDataB.setDataId(mappedDataA.getDataId());
					}
					else
					{
						modelData.getDataLocations(_pluginList, _alternativeList, _locationList, _parameterList);
					}
					// nCount is 1 after the no-pathname branch, or however many locations
					// getDataLocations appended.
					int nCount = _pluginList.size() - nOldPluginSize; 
					for(int j = 0; j < nCount; ++j)
					{
						_mappedModelDataList.add(modelData);
						_mappedModelSrcDataList.add(mappedDataA);
						_mappingList.add(mapping);
						Set<Integer> indexSet = ensemble ? _indexMap[0].get(destPath) : _indexMap[1].get(destPath);
						if( indexSet == null)
						{
							indexSet = new TreeSet<Integer>();
							if( ensemble)
								_indexMap[0].put(destPath, indexSet);
							else
								_indexMap[1].put(destPath, indexSet);
						}
						indexSet.add(nOldPluginSize + j);
						Set<Boolean> ensembleSet = ensemble ? _destEnsembleMap[0].get(destPath) : _destEnsembleMap[1].get(destPath);
						if( ensembleSet == null)
						{
							ensembleSet = new HashSet<Boolean>();
							if( ensemble)
								_destEnsembleMap[0].put(destPath, ensembleSet);
							else
								_destEnsembleMap[1].put(destPath, ensembleSet);
						}
						ensembleSet.add(ensemble);
						String plugin = _pluginList.get(nOldPluginSize + j);
						Set<String> pluginSet = ensemble ? _destPluginMap[0].get(destPath) : _destPluginMap[1].get(destPath);
						if( pluginSet == null)
						{
							pluginSet = new HashSet<String>();
							if( ensemble)
								_destPluginMap[0].put(destPath, pluginSet);
							else
								_destPluginMap[1].put(destPath, pluginSet);
						}
						pluginSet.add(plugin);
						String alternative = _alternativeList.get(nOldPluginSize + j);
						Set<String> alternativeSet = ensemble ? _destAlternativeMap[0].get(destPath) : _destAlternativeMap[1].get(destPath);
						if( alternativeSet == null)
						{
							alternativeSet = new HashSet<String>();
							_destAlternativeMap[ensemble ? 0 : 1].put(destPath, alternativeSet);
						} 
						alternativeSet.add(alternative);
						String location = _locationList.get(nOldPluginSize + j);
						Set<String> locationSet = _destLocationMap[ensemble ? 0 : 1].get(destPath);
						if( locationSet == null)
						{
							locationSet = new HashSet<String>();
							_destLocationMap[ensemble ? 0 : 1].put(destPath, locationSet);
						}
						locationSet.add(location);
					}
				}
			}
			catch (DataExchangeXmlException e)
			{
				e.printStackTrace();
			} 
		}
		// Set last, so a copy built through this constructor with true starts out marked as
		// modified.
		_bModified = bModified;
	}

	public boolean isModified()
	{
		return _bModified;
	}

	public void setModified(boolean bModified)
	{
		_bModified = bModified;
	}

	/**
	 * Returns the set carrying the model-plugin mappings, which may be null if creating it failed.
	 */
	public DataExchangeSet getExchangeSet()
	{
		return _dataExchangeSet1;
	}
	
	public DataExchangeSet getAdhocExchangeSet()
	{
		return _dataExchangeSet2;
	}
	
	public DataExchangeConfiguration getConfiguration()
	{
		return _dataExchangeConfiguration;
	}
	
	public void setConfiguration(DataExchangeConfiguration data)
	{
		_dataExchangeConfiguration = data;
	}

	/**
	 * Applies the flag to both sets. isRunAsDefault reads it back from the exchange set first.
	 */
	public void setRunAsDefault(boolean bRunAsDefault)
	{
		if( _dataExchangeSet1 != null)
			_dataExchangeSet1.setExchangeData(bRunAsDefault);
		if( _dataExchangeSet2 != null)
			_dataExchangeSet2.setExchangeData(bRunAsDefault);
	}

	public void setEnsemble(String ensemble)
	{
		if( _dataExchangeSet1 != null)
			_dataExchangeSet1.setEnsemble(ensemble);
		if( _dataExchangeSet2 != null)
			_dataExchangeSet2.setEnsemble(ensemble);
	}
	
	/**
	 * Only "ts-mapping" and "grid-mapping" change anything. For a grid mapping, a file name with
	 * exactly three dot-separated parts counts as a grid file. Example: "precip.basin.run.dss"
	 * loses its extension, splits into three parts and gives parameter "precip". The file manager
	 * store is then replaced by a "dss-remote-grids" store under the same ref id, keeping host and
	 * port. Any other name just sets the DSS path.
	 */
	private void setDataStoreFilePath( String strFile, DataStoredssfilemanager dataStore, String dataStoreRefId, String strMappingType) throws DataExchangeXmlException
	{
		if( strMappingType.equals("ts-mapping"))
		{
			dataStore.setDssFilePath(strFile);
		}
		else if( strMappingType.equals("grid-mapping"))
		{
			String strNameNoExt = RMAIO.getFileNameNoExtension(strFile); 
			String[] nameParts = strNameNoExt.split("\\.");
			if( nameParts.length == 3)
			{
				Map<String, DataStore> dataStoreMap = _dataExchangeConfiguration.getDataStoreMap();
				// The old store leaves the map before the replacement is created under the same
				// ref id. The map is then stored again with the new store put in under its own id.
				dataStoreMap.remove(dataStore.getId());
				_dataExchangeConfiguration.setDataStoreMap(dataStoreMap);
				String strParam = nameParts[0];
				DataStoreGridFiles theGridStore = (DataStoreGridFiles) _dataExchangeConfiguration.newDataStore("dss-remote-grids", dataStoreRefId);
				theGridStore.setParameter(strParam);
				theGridStore.setDescription(RMAIO.getFileFromPath(strFile));
				theGridStore.setDirectory(RMAIO.getDirectoryFromPath(strFile));
				// The grid store made for "dss-remote-grids" is cast to DataStoreNetwork so it can
				// take the old store's host and port.
				DataStoreNetwork dataStoreNetwork = (DataStoreNetwork) theGridStore;
				dataStoreNetwork.setPort(dataStore.getPort());
				dataStoreNetwork.setHost(dataStore.getHost());
				dataStoreMap.put(theGridStore.getId(), theGridStore);
				_dataExchangeConfiguration.setDataStoreMap(dataStoreMap);
			}
			else
			{
				dataStore.setDssFilePath(strFile);
			}
		}
	}
	
	/**
	 * Local counterpart of the overload above. A grid file name produces a "dss-local-grids"
	 * store, and no host or port is copied.
	 */
	private void setDataStoreFilePath( String strFile, DataStoredssfile dataStore, String dataStoreRefId, String strMappingType) throws DataExchangeXmlException
	{
		if( strMappingType.equals("ts-mapping"))
		{
			dataStore.setDssFilePath(strFile);
		}
		else if( strMappingType.equals("grid-mapping"))
		{
			String strNameNoExt = RMAIO.getFileNameNoExtension(strFile); 
			String[] nameParts = strNameNoExt.split("\\.");
			if( nameParts.length == 3)
			{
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
			{
				dataStore.setDssFilePath(strFile);
			}
		}
	}
	
	/**
	 * A grid store keeps its type when the file name has three dot parts and just gets a new
	 * parameter, description and directory. Any other name swaps it for a DSS store under the same
	 * ref id. That store is a "dssfilemanager" with the old host and port when the grid store was
	 * a network store, and a plain "dssfile" otherwise.
	 */
	private void setDataStoreFilePath( String strFile, DataStoreGridFiles dataStore, String dataStoreRefId) throws DataExchangeXmlException
	{
		String strNameNoExt = RMAIO.getFileNameNoExtension(strFile); 
		String[] nameParts = strNameNoExt.split("\\.");
		if( nameParts.length == 3)	// perhaps we need a better way to determine if its a Grid file or Not?
		{
			String strParam = nameParts[0];
			dataStore.setParameter(strParam);
			dataStore.setDescription(RMAIO.getFileFromPath(strFile));
			dataStore.setDirectory(RMAIO.getDirectoryFromPath(strFile));
		}
		else
		{
			Map<String, DataStore> dataStoreMap = _dataExchangeConfiguration.getDataStoreMap();
			dataStoreMap.remove(dataStore.getId());
			_dataExchangeConfiguration.setDataStoreMap(dataStoreMap);
			DataStore theDssStore;
			if( dataStore instanceof DataStoreNetwork)
			{
				theDssStore = (DataStoredssfilemanager) _dataExchangeConfiguration.newDataStore("dssfilemanager", dataStoreRefId);
				((DataStoredssfilemanager) theDssStore).setDssFilePath(strFile);
				((DataStoredssfilemanager) theDssStore).setHost(((DataStoreNetwork)dataStore).getHost());
				((DataStoredssfilemanager) theDssStore).setPort(((DataStoreNetwork)dataStore).getPort());
			}
			else
			{
				theDssStore = (DataStoredssfile) _dataExchangeConfiguration.newDataStore("dssfile", dataStoreRefId);
				((DataStoredssfile) theDssStore).setDssFilePath(strFile);
			}
			dataStoreMap.put(theDssStore.getId(), theDssStore);
			_dataExchangeConfiguration.setDataStoreMap(dataStoreMap);
		}
	}
	
	/**
	 * Points the source-side store, ref A, at the given file. The exchange set is used when
	 * present; the ad hoc set is used only when the exchange set is null or has no ref A. Returns
	 * true whenever the store is one of the three handled types, even if the mapping type led to
	 * no change. On a lookup error it logs and returns false.
	 */
	public boolean setDssFilePath(String strFile)
	{
		boolean bRet = false;
		DataStoreRef dataStoreRef = null;
		DataExchangeSet dataExchangeSet = null;
		if( _dataExchangeSet1 != null)
		{
			dataStoreRef = _dataExchangeSet1.getDataStoreRefA();
			dataExchangeSet = _dataExchangeSet1;
		}
		if( _dataExchangeSet2 != null && dataStoreRef == null)
		{
			dataStoreRef = _dataExchangeSet2.getDataStoreRefA();
			dataExchangeSet = _dataExchangeSet2;
		}
		if( dataStoreRef != null)
		{
			try
			{
				DataStore dataStore = _dataExchangeConfiguration.getDataStore(dataStoreRef.getId());
				if( dataStore instanceof DataStoredssfilemanager)
				{
					// The mapping type of the set that supplied the ref decides between the
					// time-series and grid handling.
					setDataStoreFilePath( strFile, (DataStoredssfilemanager)dataStore, dataStoreRef.getId(), dataExchangeSet.getMappingSet().getMappingType());
					bRet = true;
				}
				else if( dataStore instanceof DataStoredssfile)
				{
					setDataStoreFilePath( strFile, (DataStoredssfile)dataStore, dataStoreRef.getId(), dataExchangeSet.getMappingSet().getMappingType());
					bRet = true;
				}
				else if( dataStore instanceof DataStoreGridFiles)
				{
					setDataStoreFilePath( strFile, (DataStoreGridFiles)dataStore, dataStoreRef.getId());
					bRet = true;
				}
			}
			catch (DataExchangeXmlException ex)
			{
				Logger logger = Logger.getLogger(this.getClass().getName());
				logger.log(java.util.logging.Level.SEVERE, "could not find DataStore {0}: {1}", new Object[] { strFile, ex });
			} 
		}
		return bRet;
	}
	
	/**
	 * Returns "" when both sets are null.
	 */
	public String getMappingType()
	{
		if( _dataExchangeSet1 != null)
			return _dataExchangeSet1.getMappingSet().getMappingType();
		if( _dataExchangeSet2 != null)
			return _dataExchangeSet2.getMappingSet().getMappingType();
		return "";
	}
	
	/**
	 * True once any row has been grouped under an ensemble destination.
	 */
	public boolean hasEnsemble()
	{
		return !_indexMap[0].isEmpty();
	}
	
	/**
	 * Returns the first store ref that is neither "forecast-dss" nor "forecast-model-plugin". It
	 * checks the exchange set's A then B, then the ad hoc set's A then B. Example: if the exchange
	 * set uses only those two forecast ids, the ad hoc set's refs decide. Returns null if none
	 * qualifies.
	 */
	public DataStoreRef getSourceDataStoreRef()
	{
		DataStoreRef dataStoreRef = null;
		if( _dataExchangeSet1 != null)
		{
			DataStoreRef refA = _dataExchangeSet1.getDataStoreRefA();
			DataStoreRef refB = _dataExchangeSet1.getDataStoreRefB();
			String refAId = refA != null ? refA.getId() : null;
			String refBId = refB != null ? refB.getId() : null;
			if(  refA != null && !refAId.equals("forecast-dss") 
					&& !refAId.equals("forecast-model-plugin"))
			{
				dataStoreRef = refA;
			}
			else if( refB != null && !refBId.equals("forecast-dss") 
					&& !refBId.equals("forecast-model-plugin"))
			{
				dataStoreRef = refB;
			}
		}
		if( dataStoreRef == null)
		{
			if( _dataExchangeSet2 != null)
			{
				DataStoreRef refA = _dataExchangeSet2.getDataStoreRefA();
				DataStoreRef refB = _dataExchangeSet2.getDataStoreRefB();
				if( refA != null && !refA.getId().equals("forecast-dss") 
						&& !refA.getId().equals("forecast-model-plugin"))
				{
					dataStoreRef = refA;
				}
				else if( refB != null && !refB.getId().equals("forecast-dss") 
						&& !refB.getId().equals("forecast-model-plugin"))
				{
					dataStoreRef = refB;
				}
			}
		}
		return dataStoreRef;
	}

	/**
	 * Adds the exchange set before the ad hoc set, skipping any that is null.
	 */
	public void addToExchangeList(List<DataExchangeSet> exchangeSetList)
	{
		if( _dataExchangeSet1 != null)
			exchangeSetList.add(_dataExchangeSet1);
		if( _dataExchangeSet2 != null)
			exchangeSetList.add(_dataExchangeSet2);
	}

	/**
	 * Total rows: model rows plus ad hoc mappings. Example: two model mappings expanding to 5
	 * rows, plus 3 ad hoc mappings, give 8.
	 */
	public int getCount()
	{
		int nCount = 0;
		if( _dataExchangeSet1 != null)
			nCount += _mappedModelDataList.size();
		if( _dataExchangeSet2 != null)
			nCount += _dataExchangeSet2.getMappingSet().size();
		return nCount;
	}

	/**
	 * Row numbers follow the same layout as getCount, and numbers past the end are ignored. The
	 * first pass only counts; the second marks model rows null and collects their mappings. A
	 * mapping leaves the exchange set as soon as any one of its rows is picked.
	 */
	public void removeRows(int[] iRows)
	{
		int exChangeCount = 0;
		int adhocCount = 0;
		for (int iRow : iRows)
		{
			if (_dataExchangeSet1 != null)
			{
				if( iRow < _mappedModelDataList.size())
				{
					++exChangeCount;
					continue;
				}
				iRow -= _mappedModelDataList.size();
			}
			if (_dataExchangeSet2 != null)
			{
				if( iRow < _dataExchangeSet2.getMappingSet().size())
				{
					++adhocCount;
				}
			}
		}
		// Only the length of removeRows is used, as the count of picked model rows.
		// removeAdhocRows is filled in the second pass with indices relative to the ad hoc set.
		int[] removeRows = new int[exChangeCount];
		int[] removeAdhocRows = new int[adhocCount];
		int jRow = 0, jAdhocRow = 0;
		List<String> pluginList = new ArrayList<String>();
		List<String> alternativeList = new ArrayList<String>();
		List<String> locationList = new ArrayList<String>();
		List<String> parameterList = new ArrayList<String>();
		List<ModelPluginMappedData> mappedModelDataList = new ArrayList<ModelPluginMappedData>();
		List<MappedData> mappedModelSrcDataList = new ArrayList<MappedData>();
		List<Mapping> mappingList = new ArrayList<Mapping>();
		// A set, so a mapping picked through several of its rows is removed only once.
		Set<Mapping> mappingSet = new HashSet<Mapping>();
		for (int iRow : iRows)
		{
			if (_dataExchangeSet1 != null)
			{
				if( iRow < _mappedModelDataList.size())
				{
					// mark the row as removed; the lists are rebuilt below
					_mappedModelDataList.set(iRow, null);
					mappingSet.add(_mappingList.get(iRow));
					continue;
				}
				iRow -= _mappedModelDataList.size();
			}
			if (_dataExchangeSet2 != null)
			{
				if( iRow < _dataExchangeSet2.getMappingSet().size())
				{
					removeAdhocRows[jAdhocRow++] = iRow;
				}
			}
		}
		int[] removeMe = new int[mappingSet.size()];
		// Compacts the lists by dropping the rows marked null. Example: removing row 1 of rows 0
		// to 4 makes old row 2 the new row 1, which is why every group map is cleared and rebuilt.
		if( removeRows.length > 0)
		{
			for(int i = 0; i < _mappedModelDataList.size(); ++i)
			{
				if( _mappedModelDataList.get(i) != null)
				{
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
			// Turns the picked Mapping objects into their positions in the exchange set so
			// MappingSet.remove can take an index array.
			for(int i = 0; i < _dataExchangeSet1.getMappingSet().size(); ++i)
			{
				Mapping mapping = _dataExchangeSet1.getMappingSet().get(i);
				if( mappingSet.contains(mapping))
				{
					removeMe[j++] = i;
				}
			}
			_dataExchangeSet1.getMappingSet().remove(removeMe);
			_pluginList = pluginList;
			_alternativeList = alternativeList;
			_locationList = locationList;
			_parameterList = parameterList;
			_mappedModelDataList = mappedModelDataList;
			_mappedModelSrcDataList = mappedModelSrcDataList;
			_mappingList = mappingList;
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
			for(int i = 0; i < _mappedModelDataList.size(); ++i)
			{
				// The rebuild takes the ensemble flag and destination from the row's model data,
				// and it refills every group map except _destEnsembleMap.
				boolean ensemble = ExchangeUtil.isEnsemble(_mappedModelDataList.get(i));
				String destPath = _mappedModelDataList.get(i).getPathname();
				Set<Integer> indexSet = ensemble ? _indexMap[0].get(destPath) : _indexMap[1].get(destPath);
				if( indexSet == null)
				{
					indexSet = new TreeSet<Integer>();
					if( ensemble)
						_indexMap[0].put(destPath, indexSet);
					else
						_indexMap[1].put(destPath, indexSet);
				}
				indexSet.add(i);
				String plugin = _pluginList.get(i);
				Set<String> pluginSet = ensemble ? _destPluginMap[0].get(destPath) : _destPluginMap[1].get(destPath);
				if( pluginSet == null)
				{
					pluginSet = new HashSet<String>();
					if( ensemble)
						_destPluginMap[0].put(destPath, pluginSet);
					else
						_destPluginMap[1].put(destPath, pluginSet);
				}
				pluginSet.add(plugin);
				String alternative = _alternativeList.get(i);
				Set<String> alternativeSet = ensemble ? _destAlternativeMap[0].get(destPath) : _destAlternativeMap[1].get(destPath);
				if( alternativeSet == null)
				{
					alternativeSet = new HashSet<String>();
					_destAlternativeMap[ensemble ? 0 : 1].put(destPath, alternativeSet);
				} 
				alternativeSet.add(alternative);
				String location = _locationList.get(i);
				Set<String> locationSet = _destLocationMap[ensemble ? 0 : 1].get(destPath);
				if( locationSet == null)
				{
					locationSet = new HashSet<String>();
					_destLocationMap[ensemble ? 0 : 1].put(destPath, locationSet);
				}
				locationSet.add(location);
			}
		}
		if( removeAdhocRows.length > 0)
		{
			_dataExchangeSet2.getMappingSet().remove(removeAdhocRows);
		}
	}

	/**
	 * Model rows resolve through _mappingList, so several rows can return the same Mapping. Later
	 * rows index the ad hoc set. Returns null past the end.
	 */
	public Mapping getMapping(int iRow)
	{
		if (_dataExchangeSet1 != null)
		{
			if( iRow < _mappingList.size())
			{
				Mapping mapping = _mappingList.get(iRow);
				return mapping; 
			}
			iRow -= _mappingList.size();
		}
		if (_dataExchangeSet2 != null)
		{
			if( iRow < _dataExchangeSet2.getMappingSet().size())
			{
				Mapping mapping = _dataExchangeSet2.getMappingSet().get(iRow);
				return mapping;
			}
		}
		return null;
	}

	/**
	 * Unlike the other row methods, this one offsets by the number of mappings in the exchange set
	 * rather than by its row count. It writes the record into side B of the chosen mapping and
	 * logs read failures.
	 */
	public void setMappedDataB(int iRow, String strRecord)
	{
		try
		{
			if (_dataExchangeSet1 != null)
			{
				if( iRow < _dataExchangeSet1.getMappingSet().size())
				{
					Mapping mapping = _dataExchangeSet1.getMappingSet().get(iRow);
					mapping.getMappedDataB().setDataId(strRecord);
					return;
				}
				iRow -= _dataExchangeSet1.getMappingSet().size();
			}
			if (_dataExchangeSet2 != null)
			{
				if( iRow < _dataExchangeSet2.getMappingSet().size())
				{
					Mapping mapping = _dataExchangeSet2.getMappingSet().get(iRow);
					mapping.getMappedDataB().setDataId(strRecord);
				}
			}
		}
		catch (DataExchangeXmlException ex)
		{
			Logger logger = Logger.getLogger(this.getClass().getName());
			logger.log(java.util.logging.Level.SEVERE, "failed to set mapping " + strRecord, ex);
		}
	}
	
	/**
	 * A model row changes the data id of its stored source side directly. An ad hoc row asks
	 * ExchangeUtil.getSource which side is the source. The new id is then set back as side A when
	 * that side's id matched A's, and as side B otherwise. Comparing ids means that when both
	 * sides share an id, side A is the one that takes the new value.
	 */
	public void setSource(int iRow, String strRecord)
	{
		if (_dataExchangeSet1 != null)
		{
			if( iRow < _mappedModelSrcDataList.size())
			{
				_mappedModelSrcDataList.get(iRow).setDataId(strRecord);
				return;
			}
			iRow -= _mappedModelSrcDataList.size();
		}
		if (_dataExchangeSet2 != null)
		{
			_dataExchangeSet2.getMappingSet().size();
			if (iRow < _dataExchangeSet2.getMappingSet().size())
			{
				Mapping mapping = _dataExchangeSet2.getMappingSet().get(iRow);
				MappedData mappedData = ExchangeUtil.getSource(mapping);
				try
				{
					if (mapping.getMappedDataA().getDataId().equals(mappedData.getDataId()))
					{
						mappedData.setDataId(strRecord);
						mapping.setMappedDataA(mappedData);
					}
					else
					{
						mappedData.setDataId(strRecord);
						mapping.setMappedDataB(mappedData);
					}
					_dataExchangeSet2.getMappingSet().size();
					return;
				}
				catch (DataExchangeXmlException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Mirror of setSource for the destination side. A model row changes the ModelPluginMappedData
	 * itself, so every row sharing that object sees the new id.
	 */
	public void setDestination(int iRow, String strRecord)
	{
		if (_dataExchangeSet1 != null)
		{
			if( iRow < _mappedModelDataList.size())
			{
				_mappedModelDataList.get(iRow).setDataId(strRecord);
				return;
			}
			iRow -= _mappedModelDataList.size();
		}
		if (_dataExchangeSet2 != null && iRow < _dataExchangeSet2.getMappingSet().size())
		{
			Mapping mapping = _dataExchangeSet2.getMappingSet().get(iRow);
			MappedData mappedData = ExchangeUtil.getDestination(mapping);
			try
			{
				if (mapping.getMappedDataA().getDataId().equals(mappedData.getDataId()))
				{
					mappedData.setDataId(strRecord);
					mapping.setMappedDataA(mappedData);
				}
				else
				{
					mappedData.setDataId(strRecord);
					mapping.setMappedDataB(mappedData);
				}
			}
			catch (DataExchangeXmlException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * For each set, the rules go to ref A. They go to ref B instead when extracting and ref A is
	 * the source store from getSourceDataStoreRef. Example: with bExtract true and ref A the
	 * source, every key in storageMap becomes a store rule on ref B. The comparison needs a
	 * non-null source ref when extracting.
	 */
	public void setStorageMap(boolean bExtract, Map<String, String> storageMap)
	{
		DataStoreRef sourceRef = getSourceDataStoreRef();
		
		if (_dataExchangeSet1 != null)
		{
			DataStoreRef dataStoreRef = _dataExchangeSet1.getDataStoreRefA();
			if(bExtract && dataStoreRef.getId().equals(sourceRef.getId()))
				dataStoreRef = _dataExchangeSet1.getDataStoreRefB();
			for (String strKey : storageMap.keySet())
			{
				dataStoreRef.setStoreRule(strKey, storageMap.get(strKey));
			}
		}
		if (_dataExchangeSet2 != null)
		{
			DataStoreRef dataStoreRef = _dataExchangeSet2.getDataStoreRefA();
			if(bExtract && dataStoreRef.getId().equals(sourceRef.getId()))
				dataStoreRef = _dataExchangeSet2.getDataStoreRefB();
			for (String strKey : storageMap.keySet())
			{
				dataStoreRef.setStoreRule(strKey, storageMap.get(strKey));
			}
		}
	}

	public boolean isRunAsDefault()
	{
		if( _dataExchangeSet1 != null)
			return _dataExchangeSet1.isExchangeData();
		if (_dataExchangeSet2 != null)
			return _dataExchangeSet2.isExchangeData();
		return false;
	}

	/**
	 * Does nothing when toString gives an empty name. path is joined directly to the name, so it
	 * needs its own trailing separator. A fresh configuration is built from the factory template
	 * and given both sets, the stores their refs name, and the time window. On success this object
	 * adopts that configuration and clears its modified flag; IO and XML errors are logged.
	 */
	public void save(String path)
	{
		String name = this.toString();
		if (name.isEmpty())
			return;
		String filename = RMAIO.userNameToFileName(name);
		String strPath = path + filename + ".xml";
		Integer index = Integer.valueOf(0);
		File outFile = new File(strPath);
		try
		{
			// pick the first file name that does not exist yet
			while (!outFile.createNewFile())
			{
				// The counter starts at 0, so if "Flow.xml" exists the next tries are "Flow0.xml",
				// "Flow1.xml" and so on. createNewFile makes the chosen file at once.
				String altFileName = filename + index.toString();
				++index;
				strPath = path + altFileName + ".xml";
				outFile = new File(strPath);
			}
			DataExchangeFactoryUtil<DataExchangeConfiguration, DataExchangeConfigurationFactory> factoryUtil = new DataExchangeFactoryUtil<DataExchangeConfiguration, DataExchangeConfigurationFactory>(
					DataExchangeConfiguration.class, DataExchangeConfigurationFactory.class);
			String lookupPath = "dataexchange/configuration/dataexchange-configuration";
			// Template configuration that the sets and stores are added to. It starts from this
			// lookup path rather than from the current configuration.
			DataExchangeConfiguration configuration = factoryUtil.newInstanceByPath(lookupPath);
			List<DataExchangeSet> exchangeList = configuration.getDataExchangeSetList();
			Map<String, DataStore> dataStoreMap = configuration.getDataStoreMap();
			if (_dataExchangeSet1 != null)
			{
				exchangeList.add(_dataExchangeSet1);
				DataStoreRef dataStoreRefA = _dataExchangeSet1.getDataStoreRefA();
				DataStoreRef dataStoreRefB = _dataExchangeSet1.getDataStoreRefB();
				DataStore dataStoreA = null, dataStoreB = null;
				if (dataStoreRefA != null)
				{
					String strRefA = dataStoreRefA.getId();
					try
					{
						dataStoreA = _dataExchangeConfiguration.getDataStore(strRefA);
					}
					catch (DataExchangeXmlException e)
					{
						e.printStackTrace();
					}
				}
				if (dataStoreRefB != null)
				{
					String strRefB = dataStoreRefB.getId();
					try
					{
						dataStoreB = _dataExchangeConfiguration.getDataStore(strRefB);
					}
					catch (DataExchangeXmlException e)
					{
						e.printStackTrace();
					}
				}
				// Each store ref id maps to copy() of the store found in the current
				// configuration. A ref whose lookup failed contributes no store.
				if (dataStoreA != null)
				{
					@SuppressWarnings("unchecked")
					DataStore newDataStore = (DataStore) dataStoreA.copy();
					dataStoreMap.put(dataStoreRefA.getId(), newDataStore);
				}
				if (dataStoreB != null)
				{
					@SuppressWarnings("unchecked")
					DataStore newDataStore = (DataStore) dataStoreB.copy();
					dataStoreMap.put(dataStoreRefB.getId(), newDataStore);
				}
			}
			if (_dataExchangeSet2 != null)
			{
				exchangeList.add(_dataExchangeSet2);
				DataStoreRef dataStoreRefA = _dataExchangeSet2.getDataStoreRefA();
				DataStoreRef dataStoreRefB = _dataExchangeSet2.getDataStoreRefB();
				DataStore dataStoreA = null, dataStoreB = null;
				if (dataStoreRefA != null)
				{
					String strRefA = dataStoreRefA.getId();
					try
					{
						dataStoreA = _dataExchangeConfiguration.getDataStore(strRefA);
					}
					catch (DataExchangeXmlException e)
					{
						e.printStackTrace();
					}
				}
				if (dataStoreRefB != null)
				{
					String strRefB = dataStoreRefB.getId();
					try
					{
						dataStoreB = _dataExchangeConfiguration.getDataStore(strRefB);
					}
					catch (DataExchangeXmlException e)
					{
						e.printStackTrace();
					}
				}
				if (dataStoreA != null)
				{
					@SuppressWarnings("unchecked")
					DataStore newDataStore = (DataStore) dataStoreA.copy();
					dataStoreMap.put(dataStoreRefA.getId(), newDataStore);
				}
				if (dataStoreB != null)
				{
					@SuppressWarnings("unchecked")
					DataStore newDataStore = (DataStore) dataStoreB.copy();
					dataStoreMap.put(dataStoreRefB.getId(), newDataStore);
				}
			}
			configuration.setDataStoreMap(dataStoreMap);
			configuration.setDataExchangeSetList(exchangeList);
			TimeWindow timeWindow = _dataExchangeConfiguration.getTimeWindow();
			if (timeWindow != null)
			{
				timeWindow.getStart();
				timeWindow.getEnd();
				configuration.setTimeWindow(timeWindow);
			}
			// The XML is written only if the element belongs to a document. If it does not, the
			// empty file stays, yet the configuration is still adopted and the modified flag
			// cleared.
			Element element = configuration.getElement();
			Document doc = element.getDocument();
			if (doc != null)
			{
				FileOutputStream result = new FileOutputStream(outFile);
				XMLOutputter xmlOutput = new XMLOutputter(Format.getPrettyFormat());
				xmlOutput.output(doc, result);
				result.close();
			}
			_dataExchangeConfiguration = configuration;
			_bModified = false;
		}
		catch (IOException | DataExchangeXmlException ex)
		{
			Logger logger = Logger.getLogger(this.getClass().getName());
			logger.log(java.util.logging.Level.SEVERE, "failed to create file " + strPath, ex);
		}
	}
	
	public void setSortOrder(double sortOrder)
	{
		if( _dataExchangeSet1 != null)
			_dataExchangeSet1.setSortOrder(sortOrder);
		if( _dataExchangeSet2 != null)
			_dataExchangeSet2.setSortOrder(sortOrder);
	}
	
	/**
	 * Uses the shorter of the two set names. Example: "Flow" and "Flow1" give "Flow". If the
	 * exchange set is null or its name empty, the result is "" even when the ad hoc set has a
	 * name, and save then writes nothing.
	 */
	@Override
	public String toString()
	{
		String strName = "";
		if( _dataExchangeSet1 != null)
			strName = _dataExchangeSet1.toString();
		if( _dataExchangeSet2 != null)
		{
			if( strName.length() > 0)
			{
				if( _dataExchangeSet2.toString().length() < strName.length())
					strName = _dataExchangeSet2.toString();
			}
		}
		return strName;
	}
	
	/**
	 * Largest sort order of the two sets, starting from -1.0, so a result of -1.0 means no set had
	 * a higher value.
	 */
	private double getSortOrder()
	{
		Double sortOrder = -1.0;
		if( _dataExchangeSet1 != null)
			if( _dataExchangeSet1.getSortOrder() > sortOrder)
				sortOrder = _dataExchangeSet1.getSortOrder();
		if( _dataExchangeSet2 != null)
			if( _dataExchangeSet2.getSortOrder() > sortOrder)
				sortOrder = _dataExchangeSet2.getSortOrder();
		return sortOrder;
	}

	/**
	 * Ascending by getSortOrder. Any argument that is not an ExchangeConfigurationData throws
	 * ClassCastException.
	 */
	@Override
	public int compareTo(Object other)
	{
		ExchangeConfigurationData compTo = (ExchangeConfigurationData) other;
		Double sortOrder = getSortOrder();
		return sortOrder.compareTo(compTo.getSortOrder());
	}	
	
	/**
	 * Matches the constructor's naming: the exchange set gets the name and the ad hoc set gets the
	 * name plus "1". When the exchange set is null, the ad hoc set takes the plain name.
	 */
	public void setName(String name)
	{
		if( _dataExchangeSet1 != null)
		{
			_dataExchangeSet1.setId(name);
			name += "1";
		}
		if( _dataExchangeSet2 != null)
			_dataExchangeSet2.setId(name);
	}
	
	/**
	 * Copies the configuration and both sets, then runs them through the constructor again, which
	 * rebuilds all row lists and groups. The copy starts out modified, and null is returned if
	 * copying throws.
	 */
	@SuppressWarnings("unchecked")
	public ExchangeConfigurationData copy()
	{
		ExchangeConfigurationData nodeData = null;
		try
		{
			DataExchangeConfiguration newConfig = (DataExchangeConfiguration) _dataExchangeConfiguration.copy();
			DataExchangeSet newExchangeSet = null;
			DataExchangeSet newAdhocExchangeSet = null;
			if( null != _dataExchangeSet1)
				newExchangeSet = (DataExchangeSet) _dataExchangeSet1.copy();
			if( null != _dataExchangeSet2)
				newAdhocExchangeSet = (DataExchangeSet) _dataExchangeSet2.copy();
			nodeData = new ExchangeConfigurationData(newConfig, newExchangeSet, newAdhocExchangeSet, true);
		}
		catch (DataExchangeXmlException ex)
		{
			Logger logger = Logger.getLogger(this.getClass().getName());
			logger.log(java.util.logging.Level.SEVERE, "Copy failed", ex);
		}
		return nodeData;
	}
	
	/**
	 * Renames side A data ids equal to from. In each set the scan stops at the first mapping whose
	 * side A is model-plugin data, so later mappings are not examined.
	 */
	public void updateMappedData( String from, String to)
	{
		if( _dataExchangeSet1 != null)
		{
			MappingSet mappingSet = _dataExchangeSet1.getMappingSet();
			for(int i = 0; i < mappingSet.size(); ++i)
			{
				Mapping mapping = mappingSet.get(i);
				try
				{
					MappedData mappedDataA = mapping.getMappedDataA();
					if( mappedDataA instanceof ModelPluginMappedData)
						break;
					String strId = mappedDataA.getDataId();
					if( strId.equals(from))
					{
						mappedDataA.setDataId(to);
					}
				}
				catch (DataExchangeXmlException e)
				{
					e.printStackTrace();
				} 
			}
		}
		if( _dataExchangeSet2 != null)
		{
			MappingSet mappingSet = _dataExchangeSet2.getMappingSet();
			for(int i = 0; i < mappingSet.size(); ++i)
			{
				Mapping mapping = mappingSet.get(i);
				
				try
				{
					MappedData mappedDataA = mapping.getMappedDataA();
					if( mappedDataA instanceof ModelPluginMappedData)
						break;
					String strId = mappedDataA.getDataId();
					if( strId.equals(from))
					{
						mappedDataA.setDataId(to);
					}
				}
				catch (DataExchangeXmlException e)
				{
					e.printStackTrace();
				} 
			}
		}
	}

	/**
	 * Removes at most one mapping per set: the first whose side A id equals strRef. Scanning stops
	 * early at model-plugin data, as in updateMappedData. The row lists are not rebuilt here.
	 */
	public void removeMappedData( String strRef)
	{
		if( _dataExchangeSet1 != null)
		{
			MappingSet mappingSet = _dataExchangeSet1.getMappingSet();
			for(int i = 0; i < mappingSet.size(); ++i)
			{
				Mapping mapping = mappingSet.get(i);
				try
				{
					MappedData mappedDataA = mapping.getMappedDataA();
					if( mappedDataA instanceof ModelPluginMappedData)
						break;
					String strId = mappedDataA.getDataId();
					if( strId.equals(strRef))
					{
						mappingSet.remove(i);
						break;
					}
				}
				catch (DataExchangeXmlException e)
				{
					e.printStackTrace();
				} 
			}
		}
		if( _dataExchangeSet2 != null)
		{
			MappingSet mappingSet = _dataExchangeSet2.getMappingSet();
			for(int i = 0; i < mappingSet.size(); ++i)
			{
				Mapping mapping = mappingSet.get(i);
				
				try
				{
					MappedData mappedDataA = mapping.getMappedDataA();
					if( mappedDataA instanceof ModelPluginMappedData)
						break;
					String strId = mappedDataA.getDataId();
					if( strId.equals(strRef))
					{
						mappingSet.remove(i);
						break;
					}
				}
				catch (DataExchangeXmlException e)
				{
					e.printStackTrace();
				} 
			}
		}
	}

	public void addRecord(String record)
	{
		addRecord(record, null);
	}
	
	/**
	 * Only acts when the exchange set exists. If that set has no B ref and its A store is not a
	 * "model-plugin" database, the "forecast-model-plugin" store is attached as B, after being
	 * created if missing. The record then goes into the exchange set only when neither side's
	 * store is a model plugin; otherwise it goes into the ad hoc set.
	 */
	public void addRecord( String record, String ensemble)
	{
		DataExchangeSet dataExchangeSet = null;
		if( _dataExchangeSet1 != null)
		{
			_dataExchangeSet1.getDataStoreRefA();
			DataStoreRef dataStoreRefB = _dataExchangeSet1.getDataStoreRefB();
			if( dataStoreRefB == null)
			{
				String strA = _dataExchangeSet1.getDataStoreRefA().getId();
				try
				{
					DataStore dataStoreA = _dataExchangeConfiguration.getDataStore(strA);
					if( !dataStoreA.getDatabaseName().equals("model-plugin"))
					{
						DataStore modelDataStore = _dataExchangeConfiguration.getDataStore("forecast-model-plugin");
						Map<String, DataStore> dataStoreMap = _dataExchangeConfiguration.getDataStoreMap();
						if( modelDataStore == null)
						{
							modelDataStore = _dataExchangeConfiguration.newDataStore("model-plugin", "forecast-model-plugin"); 
							dataStoreMap.put(modelDataStore.getId(), modelDataStore);
							_dataExchangeConfiguration.setDataStoreMap(dataStoreMap);
						}
						_dataExchangeSet1.setDataStoreRefB(dataStoreMap, modelDataStore.getDataStoreRef());
						dataStoreRefB = modelDataStore.getDataStoreRef();
					}
				}
				catch (DataExchangeXmlException e)
				{
					e.printStackTrace();
				}
			}
			String strA = _dataExchangeSet1.getDataStoreRefA().getId();
			String strB = dataStoreRefB.getId();
			DataStore dataStoreA = null;
			DataStore dataStoreB = null;
			try
			{
				dataStoreA = _dataExchangeConfiguration.getDataStore(strA);
				dataStoreB = _dataExchangeConfiguration.getDataStore(strB);
			}
			catch (DataExchangeXmlException e)
			{
				e.printStackTrace();
			}
			if( !dataStoreA.getDatabaseName().equals("model-plugin") &&
				!dataStoreB.getDatabaseName().equals("model-plugin"))
				dataExchangeSet = _dataExchangeSet1;
			else
				dataExchangeSet = _dataExchangeSet2;
		}
		if( dataExchangeSet != null)
		{
			MappingSet mappingSet = dataExchangeSet.getMappingSet();
			// Both sides of the new mapping carry the record. A side whose store is the base
			// forecast DSS store gets the default DSS pathname built from the record instead.
			Mapping mapping = mappingSet.newMapping();
			if( ensemble != null)
				mapping.setEnsemble(ensemble);
			String strA = dataExchangeSet.getDataStoreRefA().getId();
			String strB = dataExchangeSet.getDataStoreRefB().getId();
			DataStore dataStoreA = null;
			DataStore dataStoreB = null;
			try
			{
				dataStoreA = _dataExchangeConfiguration.getDataStore(strA);
				dataStoreB = _dataExchangeConfiguration.getDataStore(strB);
			}
			catch (DataExchangeXmlException e)
			{
				e.printStackTrace();
			}
			MappedData mappedDataA = dataStoreA.newMappedData(mapping.getElementName());
			// If the record cannot be parsed, side A is given an empty id while side B below falls
			// back to the raw record.
			if( strA.equals(DxForecastUtil.getBaseDataForecastDssFileDataStoreId()))
			{
				DescriptionTx description = null;
				String dssRecord = "";
				try
				{
					description = new DescriptionTx(record);
					dssRecord = DSSTimeSeries.getDefaultPathname(description);
				}
				catch (DataSetIllegalArgumentException e)
				{
					e.printStackTrace();
				}
				mappedDataA.setDataId(dssRecord);
			}
			else
				mappedDataA.setDataId(record);
			MappedData mappedDataB = dataStoreB.newMappedData(mapping.getElementName());
			if( strB.equals(DxForecastUtil.getBaseDataForecastDssFileDataStoreId()))
			{
				DescriptionTx description = null;
				String dssRecord = "";
				try
				{
					description = new DescriptionTx(record);
					dssRecord = DSSTimeSeries.getDefaultPathname(description);
					mappedDataB.setDataId(dssRecord);
				}
				catch (DataSetIllegalArgumentException e)
				{
					mappedDataB.setDataId(record);
				}
			}
			else
				mappedDataB.setDataId(record);
			try
			{
				mapping.setMappedDataA(mappedDataA);
				mapping.setMappedDataB(mappedDataB);
				mappingSet.add(mapping);
			}
			catch (DataExchangeXmlException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Appends the given plugin, alternative, location and parameter lists as new model rows, one
	 * row per plugin entry, each pointing at this mapping, model data and srcData. Groups are
	 * looked up by the model data's id rather than its pathname, and must already exist for that
	 * id. The caller's lists are then extended with the model data's stored locations, and the
	 * combined arrays become its new data locations.
	 */
	public void addLocations(DataExchangeSet dataExchangeSet,
			Mapping mapping, MappedData srcData,
			List<String> pluginList, List<String> alternativeList, 
			List<String> locationList, List<String> parameterList, 
			List<Boolean> ensembleList)
	{
		MappedData mappedDataA = null;
		MappedData mappedDataB = null;
		ModelPluginMappedData modelData = null;
		try
		{
			mappedDataA = mapping.getMappedDataA();
			mappedDataB = mapping.getMappedDataB();
		}
		catch (DataExchangeXmlException e)
		{
			return;
		}
		if( mappedDataA instanceof ModelPluginMappedData)
		{
			modelData = (ModelPluginMappedData)mappedDataA;
		}
		else if( mappedDataB instanceof ModelPluginMappedData)
		{
			modelData = (ModelPluginMappedData)mappedDataB;
		}
		if( modelData == null)
			return;
			
		// The four lists are appended in the same order so the new rows line up with one another.
		_pluginList.size();
		_pluginList.addAll(pluginList);
		_alternativeList.addAll(alternativeList);
		_locationList.addAll(locationList);
		_parameterList.addAll(parameterList);
		boolean isEnsemble = ExchangeUtil.isEnsemble(modelData);
		String name = modelData.getDataId();
		Set<Integer> indexSet = isEnsemble ? _indexMap[0].get(name) : _indexMap[1].get(name);
		Set<String> locationSet = _destLocationMap[isEnsemble ? 0 : 1].get(modelData.getDataId());
		Set<String> pluginSet = isEnsemble ? _destPluginMap[0].get(modelData.getDataId()) : _destPluginMap[1].get(modelData.getDataId());
		Set<String> alternativeSet = _destAlternativeMap[isEnsemble ? 0 : 1].get(modelData.getDataId());
		for(String location:locationList)
		{
			locationSet.add(location);
		}
		for (String alternative : alternativeList)
		{
			alternativeSet.add(alternative);
		}		
		for (String plugin : pluginList)
		{
			pluginSet.add(plugin);
			indexSet.add(_mappedModelDataList.size());
			_mappedModelDataList.add(modelData);
			_mappedModelSrcDataList.add(srcData);
			_mappingList.add(mapping);
			if (_orphanList != null)
				_orphanList.add(Boolean.valueOf(false));
		}
		modelData.getDataLocations(pluginList, alternativeList, locationList, parameterList);
		modelData.setDataLocations(
				pluginList.toArray(new String[0]),
				alternativeList.toArray(new String[0]),
				locationList.toArray(new String[0]),
				parameterList.toArray(new String[0]));
	}

	/**
	 * Parameters have no collapsed form. Any row past the model rows gives "".
	 */
	public Object getParameterId(int iRow)
	{
		if( iRow < _parameterList.size())
		{
			return _parameterList.get(iRow);
		}
		return "";
	}

	/**
	 * Without collapse it returns the row's own location. With collapse it joins with ", " all
	 * distinct locations of the row's destination group, in HashSet order, so the order is not
	 * fixed. Returns null when the group is missing and "" past the model rows.
	 */
	public Object getLocationId(int iRow, boolean bCollapse)
	{
		if( iRow < _locationList.size())
		{
			if( !bCollapse)
				return _locationList.get(iRow);
			String strRecord = _mappedModelDataList.get(iRow).getPathname();
			boolean isEnsemble = ExchangeUtil.isEnsemble(_mappedModelDataList.get(iRow));
			Set<String> locationSet = _destLocationMap[isEnsemble ? 0 : 1].get(strRecord);
			if( locationSet == null)
				return null;
			if( locationSet != null)
			{
				StringBuilder locationStr = new StringBuilder();
				for(String location:locationSet)
				{
					if( locationStr.length() > 0)
						locationStr.append(", ");
					locationStr.append(location);
				}
				return locationStr.toString();
			}
		}
		return "";
	}

	/**
	 * Works like getLocationId, over the alternative ids of the row's destination group. It also
	 * returns null for a missing group.
	 */
	public Object getModelAlternativeId(int iRow, boolean bCollapse)
	{
		if( iRow < _alternativeList.size())
		{
			if( !bCollapse)
				return _alternativeList.get(iRow);
			String strRecord = _mappedModelDataList.get(iRow).getPathname();
			boolean isEnsemble = ExchangeUtil.isEnsemble(_mappedModelDataList.get(iRow));
			Set<String> alternativeSet = _destAlternativeMap[isEnsemble ? 0 : 1].get(strRecord);
			if( alternativeSet == null)
				return null;
			if( alternativeSet != null)
			{
				StringBuilder alternativeStr = new StringBuilder();
				for(String alternative : alternativeSet)
				{
					if( alternativeStr.length() > 0)
						alternativeStr.append(", ");
					alternativeStr.append(alternative);
				}
				return alternativeStr.toString();
			}
		}
		return "";
	}

	/**
	 * Works like getLocationId, over plugin ids. A missing group gives "" here instead of null.
	 */
	public Object getModelPluginId(int iRow, boolean bCollapse)
	{
		if( iRow < _pluginList.size())
		{
			if( !bCollapse)
				return _pluginList.get(iRow);
			String strRecord = _mappedModelDataList.get(iRow).getPathname();
			boolean isEnsemble = ExchangeUtil.isEnsemble(_mappedModelDataList.get(iRow));
			Set<String> pluginSet = isEnsemble ? _destPluginMap[0].get(strRecord) : _destPluginMap[1].get(strRecord);
			if( pluginSet == null)
				return "";
			if( pluginSet != null)
			{
				StringBuilder pluginStr = new StringBuilder();
				for(String plugin : pluginSet)
				{
					if( pluginStr.length() > 0)
						pluginStr.append(", ");
					pluginStr.append(plugin);
				}
				return pluginStr.toString();
			}
		}
		return "";
	}

	/**
	 * A model row returns the ModelPluginMappedData itself. An ad hoc row returns the side that
	 * ExchangeUtil.getDestination picks. The ad hoc set is used without a null check.
	 */
	public MappedData getDestinationData( int iRow)
	{
		if( iRow < _mappedModelDataList.size())
		{
			return ((MappedData)_mappedModelDataList.get(iRow));
		}
		iRow -= _mappedModelDataList.size();
		if( iRow < _dataExchangeSet2.getMappingSet().size())
		{
			return  ExchangeUtil.getDestination(_dataExchangeSet2.getMappingSet().get(iRow));
		}
		return null;
	}

	public void selectForRun(boolean bRun)
	{
		_selForRun = bRun; 
	}
	
	public boolean isSelectedForRun()
	{
		return _selForRun;
	}

	/**
	 * Same row layout as getDestinationData. A model row returns the mapping side stored as its
	 * source.
	 */
	public MappedData getSourceData( int iRow)
	{
		if (iRow < _mappedModelSrcDataList.size())
		{
			return _mappedModelSrcDataList.get(iRow);
		}
		iRow -= _mappedModelSrcDataList.size();
		if (iRow < _dataExchangeSet2.getMappingSet().size())
		{
			return ExchangeUtil.getSource(_dataExchangeSet2.getMappingSet().get(iRow));
		}
		return null;
	}

	public boolean isNetwork()
	{
		return ExchangeUtil.isNetworkDataStoreUsed(_dataExchangeConfiguration, false);
	}

	public boolean isOracle()
	{
		return ExchangeUtil.isOracleDataStoreUsed(_dataExchangeConfiguration, false);
	}

	public boolean isOrphan(int iRow)
	{
		if (_orphanList != null)
		{
			if (iRow < _orphanList.size())
				return _orphanList.get(iRow);
		}
		return false;
	}

	/**
	 * Replaces the shared set for all instances. Upper-casing paths here and in isCWMSRecord makes
	 * the lookup case-insensitive: "a/b" and "A/B" match.
	 */
	public static void setCWMSRecords( String[] paths)
	{
		_treeSet = new TreeSet<String>();
		for(int i=0; i<paths.length; ++i)
		{
			_treeSet.add(paths[i].toUpperCase());
		}
	}
	
	public static boolean isCWMSRecord( String path)
	{
		if( _treeSet != null)
		{
			return _treeSet.contains(path.toUpperCase());
		}
		return false;
	}

	/**
	 * Writes the override version to both sets. getFSub reads it back from the exchange set first.
	 */
	public void setFSub(String fSub)
	{
		if( _dataExchangeSet1 != null)
			_dataExchangeSet1.setOverrideVersion(fSub);
		if( _dataExchangeSet2 != null)
			_dataExchangeSet2.setOverrideVersion(fSub);
	}
	
	public String getFSub()
	{
		if( _dataExchangeSet1 != null)
			return _dataExchangeSet1.getOverrideVersion();
		if( _dataExchangeSet2 != null)
			return _dataExchangeSet2.getOverrideVersion();
		return null;
	}

	public String getEnsemble()
	{
		if( _dataExchangeSet1 != null)
			return _dataExchangeSet1.getEnsemble();
		if (_dataExchangeSet2 != null)
			return _dataExchangeSet2.getEnsemble();
		return null;
	}

	/**
	 * Moves each group from the old record's key and partition to the new record's, under the new
	 * ensemble flag. The index group goes under the new record with its ensemble flag appended,
	 * for example "/A/C/true". The plugin, alternative and location groups go under the new record
	 * alone. _destEnsembleMap and the row lists are left unchanged.
	 */
	public void replaceRecord1(String oldRecord, boolean oldEnsemble,
			String newRecord, boolean newEnsemble)
	{
		String oldName = oldRecord + Boolean.toString(oldEnsemble);
		String newName = newRecord + Boolean.toString(newEnsemble);
		
		Set<Integer> val = oldEnsemble ? _indexMap[0].remove(oldRecord) : _indexMap[1].remove(oldRecord);
		if( val != null)	
				if( newEnsemble)
					_indexMap[0].put(newName, val);
					else
						_indexMap[1].put(newName, val);

		Set<String> strSet = oldEnsemble ? _destPluginMap[0].remove(oldRecord) : _destPluginMap[1].remove(oldRecord);
		if( strSet != null)
				if( newEnsemble)
					_destPluginMap[0].put(newRecord, strSet);
				else
					_destPluginMap[1].put(newRecord, strSet);

		strSet = _destAlternativeMap[oldEnsemble ? 0 : 1].remove(oldRecord);
		if( strSet != null)
			_destAlternativeMap[newEnsemble ? 0 : 1].put(newRecord, strSet);

		strSet = _destLocationMap[oldEnsemble ? 0 : 1].remove(oldRecord);
		if( strSet != null)
			_destLocationMap[newEnsemble ? 0 : 1].put(newRecord, strSet);

	}
}
