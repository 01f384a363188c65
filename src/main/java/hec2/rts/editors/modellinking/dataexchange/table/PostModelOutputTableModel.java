/*
 * Backs a seven-column Swing table that lists, for a selected forecast run and model alternative,
 * each model data location with its parameter, DSS record and data type, next to an editable
 * source type, name and record. fillForm takes the data exchange configuration from a context map,
 * indexes its existing mappings in a nested lookup map and starts a background load of data
 * locations. When the load finishes, each location gets rows from its existing mappings, or from a
 * newly created DSS-to-model-plugin mapping. Six parallel lists hold one entry per row and must
 * stay aligned by index. Edits, deletions and duplications change the mappings, mapping sets and
 * data stores of the shared configuration directly.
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

import hec2.model.DataLocation;
import hec2.model.DssDataLocation;
import hec2.plugin.editors.modellinking.MatchedProgramOrderItem;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.editors.modellinking.ModelDataLocationUtil;
import hec2.rts.editors.modellinking.dataexchange.nodes.ForecastRunDataExchangeNode;
import hec2.rts.editors.modellinking.dataexchange.nodes.ModelAlternativeDataExchangeNode;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

import org.jdom.Element;

import rma.util.PlugInLoader;
import rma.util.RMAIO;
import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

/**
 * Rows are not keyed by location: several rows may hold the same DataLocation object, one per
 * source mapping, and deleteRow and duplicateRow depend on that.
 */
public class PostModelOutputTableModel extends AbstractTableModel {

	/**
	 * Constant order is column order: each constant's ordinal is the column index used by
	 * getValueAt, setValueAt and isCellEditable, so reordering the constants moves the columns.
	 * The first four describe the model-side destination and the last three the source; two
	 * columns carry the title Record.
	 */
	public enum COL {
		DESTINATION_LOCATION("Location"),
		DESTINATION_PARAMETER("Parameter"),
		DESTINATION_RECORD("Record"),
		DESTINATION_DATA_TYPE("Data Type"),
		SOURCE_TYPE("Type"),
		SOURCE_NAME("Name"),
		SOURCE_RECORD("Record");

		private final String _name;
		private COL(String name) {_name = name;}
		public String getColumnName() {return _name;}
	}

	/**
	 * Set only for non-base data in fillForm; when set, the background load fills the
	 * alternative's compute options from it, and when null it clears them.
	 */
	private Forecast mForecast = null;
	private ForecastRun mForecastRun = null;
	/**
	 * Taken from the first forecast run node in the selected tree path; it is the run key both for
	 * finding existing model-plugin mappings and for creating new ones, so it must be set before
	 * rows load.
	 */
	private String mForecastRunName;

	/**
	 * The six row lists below run in parallel: index i of each describes row i, so every add,
	 * insert or remove must touch all of them. The row count is read from this list.
	 */
	private List<DataLocation> mDataLocations = new ArrayList<DataLocation>();
	/**
	 * Always holds ts-mapping, as written by addToModel.
	 */
	private List<String> mDestDataTypeList = new ArrayList<String>();
	/**
	 * Source factory per row; its instance type (dss-timeseries or cwms-timeseries) decides
	 * editability and which special edit values are accepted.
	 */
	private List<MappedDataFactory> mDataTypes = new ArrayList<MappedDataFactory>();
	/**
	 * Shown source name: a DSS file path relative to the project directory, or a data store id for
	 * cwms rows.
	 */
	private List<String> mNameList = new ArrayList<String>();
	private List<String> mRecordList = new ArrayList<String>();
	/**
	 * Comes from the context map; edits in this model change objects inside it in place.
	 */
	private DataExchangeConfiguration mConfiguration = null;
	/**
	 * Source side of one row: the non-model-plugin mapped data, its data store, and path, a list
	 * from the configuration down to that data (configuration, data exchange set, mapping set,
	 * mapping, mapped data). Code reads the path from its end: size-1 is the mapped data and
	 * size-2 its mapping.
	 */
	private class SrcMappedData {
		public MappedData mappedData;
		public DataStore dataStore;
		public List path;
	}
	private List<SrcMappedData> mSrcMappedDataList = new ArrayList<SrcMappedData>();
	/**
	 * Without the db-dbi plugin, cwms-timeseries rows cannot have name or record edited.
	 */
	private boolean mDbiExists = false;
	/**
	 * The most recently started load; a finished worker applies its result only while it is still
	 * this one.
	 */
	private SwingWorker<List<DataLocation>, Void> mLoadWorker = null;

	/**
	 * The plugin check runs once here, so editability does not follow later plugin availability.
	 */
	public PostModelOutputTableModel() {
		mDbiExists = PlugInLoader.doesPluginExist("db-dbi");
	}

	@Override
	public int getColumnCount() {
		final COL[] values = COL.values();
		return values.length;
	}

	/**
	 * Indexes outside the COL range give null instead of throwing, e.g. column 7 returns null.
	 */
	@Override
	public String getColumnName(int column) {
		if (column < 0) {
			return null;
		}
		final COL[] values = COL.values();
		if (column >= values.length) {
			return null;
		}
		return values[column].getColumnName();
	}

	@Override
	 public int getRowCount() {
		 return mDataLocations.size();
	 }

	/**
	 * Destination columns are never editable. Source type is always editable; source record is
	 * editable except on cwms rows without db-dbi; source name is editable only on non-cwms rows.
	 * A cwms row without db-dbi therefore allows only the type to change.
	 */
	@Override
	 public boolean isCellEditable(int rowIndex, int colIndex) {

		final COL colValue = COL.values()[colIndex];

		// cwms-timeseries name and record cannot be edited if the db-dbi plugin is not available.

		if (!mDbiExists) {
			final MappedDataFactory dataType = mDataTypes.get(rowIndex);
			if (dataType.getInstanceType().equals("cwms-timeseries") && (colValue==COL.SOURCE_NAME || colValue==COL.SOURCE_RECORD)) {
				return false;
			}
		}


		final MappedDataFactory dataType = mDataTypes.get(rowIndex);
		if (dataType.getInstanceType().equals("cwms-timeseries")) {
			if (colValue==COL.SOURCE_TYPE || colValue==COL.SOURCE_RECORD) {
				return true;
			}
			return false;
		}

		return colValue==COL.SOURCE_TYPE || colValue==COL.SOURCE_RECORD || colValue==COL.SOURCE_NAME;
	 }


	 /**
	  * Applies an edit to both the row lists and the configuration objects behind the row. Edits
	  * to rows outside the list range are ignored.
	  */
	 @Override
	 public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

		if(rowIndex < 0 || rowIndex >= mDataTypes.size()) {
			return;
		}

		final MappedDataFactory dataType = mDataTypes.get(rowIndex);

		// DataReference values are accepted only on dss-timeseries rows and DescriptionTx values
		// only on cwms-timeseries rows; a mismatch is dropped silently.
		if (aValue instanceof DataReference && !dataType.getInstanceType().equals("dss-timeseries")) {
			return;
		}

		if (aValue instanceof DescriptionTx && !dataType.getInstanceType().equals("cwms-timeseries")) {
			return;
		}

		// DataReference and DescriptionTx values always carry the record (and file/store) values

		if (aValue instanceof DataReference || aValue instanceof DescriptionTx) {
			// Rewriting the column sends these values into the record branch below whatever column
			// they were set on.
			columnIndex = COL.SOURCE_RECORD.ordinal();
		}

		switch (COL.values()[columnIndex]) {
			case SOURCE_TYPE:
				// Identity comparison: choosing the same factory object again does nothing, so an
				// unchanged type keeps its existing mapped data.
				if(mDataTypes.get(rowIndex) != aValue) {
					final MappedDataFactory dataFactory = (MappedDataFactory) aValue;
					// The row's factory is replaced before the mapping is touched, so if the try
					// below fails the type column already shows the new factory.
					mDataTypes.set(rowIndex, (MappedDataFactory) aValue);

					final MappedData mappedData = (MappedData) dataFactory.newInstance();

					final SrcMappedData srcMappedData = mSrcMappedDataList.get(rowIndex);
					// The mapping sits one place before the mapped data in the path.
					final Mapping mapping = (Mapping) srcMappedData.path.get(srcMappedData.path.size() - 2);

					try {
						// The model-plugin side is kept and only the opposite side is replaced: if
						// side A holds the model-plugin time series the new data goes into B,
						// otherwise into A.
						if (mapping.getMappedDataA() instanceof ModelPluginTimeSeries) {
							mapping.setMappedDataB(mappedData);
						} else {
							mapping.setMappedDataA(mappedData);
						}

						// The path's last element and the row's mapped data both point at the new
						// object so later record edits reach it.
						srcMappedData.path.set(srcMappedData.path.size() - 1, mappedData);

						srcMappedData.mappedData = mappedData;
						DataStore dataStore = null;

						// A cwms source uses the configuration's oracle store, shows its id as the
						// name and starts with an empty record; any other type is seeded with the
						// destination's DSS path as record and the file store chosen for the
						// location, shown by its URL.
						if (mappedData instanceof Icwms_timeseries) {
							dataStore = ModelDataLocationUtil.getOracleDataStore(mConfiguration);
							mNameList.set(rowIndex, dataStore.getId());
							mRecordList.set(rowIndex, "");
						} else {
							final String strRecord = mDataLocations.get(rowIndex).getDssPath();
							mappedData.setDataId(strRecord);
							mRecordList.set(rowIndex, strRecord);
							dataStore = ModelDataLocationUtil.getFileDataStore(mConfiguration, mDataLocations.get(rowIndex));
							mNameList.set(rowIndex, dataStore.getUrl());
						}

						mappedData.setDataStoreId(dataStore.getId());
						// changeDataStore gets the whole path from the configuration down, not
						// only the mapped data.
						DataExchangeConfigurationUtil.changeDataStore(srcMappedData.path, dataStore);
						// Full refresh because the row's name, record and editability may all have
						// changed.
						fireTableDataChanged();

					} catch (DataExchangeXmlException e) {
						e.printStackTrace();
					}
				}

				break;
			// The value is a full file path; it is stored relative to the project directory and a
			// new DSS file store is built for it, with the file name without extension as its id.
			case SOURCE_NAME:
				final SrcMappedData srcMappedData = mSrcMappedDataList.get(rowIndex);

				final String strFullFileName = (String) aValue;
				final String strProject = Project.getCurrentProject().getProjectDirectory();
				final String strFileName = RMAIO.getRelativePath(strProject, strFullFileName, false, false);
				mNameList.set(rowIndex, strFileName);
				final String lookupPath = "dataexchange/datastore/dssfile";
				final Lookup lookup = Lookups.forPath(lookupPath);

				@SuppressWarnings({ "rawtypes", "unchecked" })
				final Collection<? extends DataStoreFactory> dataStoreFactories = lookup.lookupAll(DataStoreFactory.class);

				// Takes the first factory registered under the dssfile lookup path; an empty
				// lookup throws on index 0.
				final DataStoreFactory dataStoreFactory = (DataStoreFactory) dataStoreFactories.toArray()[0];
				final DataStoreFile dataStoreFile = (DataStoreFile) dataStoreFactory.newInstance();

				dataStoreFile.setDssFilePath(strFileName);

				final String fileName = RMAIO.getFileNameNoExtension(strFileName);

				dataStoreFile.setId(fileName);

				// The store returned by changeDataStore, not dataStoreFile itself, becomes the
				// row's store; this branch fires no table event.
				srcMappedData.dataStore = DataExchangeConfigurationUtil.changeDataStore(srcMappedData.path, dataStoreFile);

				break;
			case SOURCE_RECORD:
				{
					final SrcMappedData srcMappedDataDR = mSrcMappedDataList.get(rowIndex);

					if (aValue instanceof DataReference) {
						final DataReference dataRef = (DataReference) aValue;
						final DSSPathname dssPathName = dataRef.getDSSPathname();
						// Clearing the D part, which in a DSS pathname holds the block start date,
						// stores a record naming the whole series rather than one block of it.
						dssPathName.setDPart("");
						mRecordList.set(rowIndex, dssPathName.getPathname());

						// The reference's file becomes the row's source name; a new file store is
						// built only when the relative path differs from the current name, so
						// picking another record in the same file keeps the existing store.
						final String strFullFileName2 = (String) dataRef.getFilename();
						final String strProject2 = Project.getCurrentProject().getProjectDirectory();
						final String strFileName2 = RMAIO.getRelativePath(strProject2, strFullFileName2, false, false);

						final String oldName = mNameList.get(rowIndex);

						if (!strFileName2.equals(oldName)) {
							mNameList.set(rowIndex, strFileName2);
							final String lookupPath2 = "dataexchange/datastore/dssfile";
							final Lookup lookup2 = Lookups.forPath(lookupPath2);
							@SuppressWarnings({ "rawtypes", "unchecked" })
							final Collection<? extends DataStoreFactory> dataStoreFactories2 = lookup2.lookupAll(DataStoreFactory.class);
							final DataStoreFactory dataStoreFactory2 = (DataStoreFactory) dataStoreFactories2.toArray()[0];
							final DataStoreFile dataStoreFile2 = (DataStoreFile) dataStoreFactory2.newInstance();
							dataStoreFile2.setDssFilePath(strFileName2);
							final String fileName2 = RMAIO.getFileNameNoExtension(strFileName2);
							dataStoreFile2.setId(fileName2);
							srcMappedDataDR.dataStore = DataExchangeConfigurationUtil.changeDataStore(srcMappedDataDR.path, dataStoreFile2);
						}

						// The data id gets the same D-less pathname as the record column.
						srcMappedDataDR.mappedData.setDataId(dssPathName.getPathname());
					} else {
						if (aValue instanceof DescriptionTx) {

							final DescriptionTx descriptionTx = (DescriptionTx) aValue;
							// For cwms rows the description's text becomes the record.
							final String pathName = descriptionTx.toString();
							mRecordList.set(rowIndex, pathName);

							// The store is the first oracle store in the configuration map; if
							// none is found, or reading the map fails, a new store named Oracle of
							// type oracle is added. The row switches stores only when that id
							// differs from the current name.
							DataStore dataStoreOracle = null;
							try {
								final Map<String, DataStore> dataStoreMap = mConfiguration.getDataStoreMap();
								for (DataStore dataStore : dataStoreMap.values()) {
									if (dataStore instanceof DataStoreoracle) {
										dataStoreOracle = dataStore;
										break;
									}
								}
							} catch (DataExchangeXmlException e) {
								final Logger logger = Logger.getLogger(getClass().getName());
								logger.log(Level.WARNING, "Getting DataStore list failed.", e);
							}
							if (dataStoreOracle == null) {
								dataStoreOracle = DataExchangeConfigurationUtil.createNewDataStore(mConfiguration, "oracle", "Oracle");
							}
							final String strStore = (String) dataStoreOracle.getId();
							final String oldName2 = mNameList.get(rowIndex);
							if (!strStore.equals(oldName2)) {
								mNameList.set(rowIndex, strStore);
								srcMappedDataDR.dataStore = DataExchangeConfigurationUtil.changeDataStore(srcMappedDataDR.path, dataStoreOracle);
							}
							srcMappedDataDR.mappedData.setDataId(pathName);

						} else {
							// A plain value is taken as a String for both the record and the data
							// id.
							mRecordList.set(rowIndex, (String) aValue);
							srcMappedDataDR.mappedData.setDataId((String) aValue);
						}
				}
			}
				break;
			default:
				break;

		}
	}

	 /**
	  * Rows outside the range give null. The source type column returns the MappedDataFactory
	  * object itself, the other columns strings; destination values are read from the DataLocation
	  * on every call.
	  */
	 @Override
	 public Object getValueAt(int rowIndex, int columnIndex) {

		 if (rowIndex < 0 || rowIndex >= mDataLocations.size()) {
			return null;
		}

		final DataLocation dl = mDataLocations.get(rowIndex);
		final String destDataType = mDestDataTypeList.get(rowIndex);
		final MappedDataFactory dataType = mDataTypes.get(rowIndex);
		final String strName = mNameList.get(rowIndex);
		final String strRecord = mRecordList.get(rowIndex);

		switch (COL.values()[columnIndex]) {
			case SOURCE_TYPE:
				return dataType;
			case SOURCE_NAME:
				return strName;
			case SOURCE_RECORD:
				return strRecord;
			case DESTINATION_LOCATION:
				return dl.getName();
			case DESTINATION_PARAMETER:
				return dl.getParameter();
			case DESTINATION_RECORD:
				return dl.getDssPath();
			case DESTINATION_DATA_TYPE:
				return destDataType;
			default:
				return null;
		}

	}

	 public void clear() {
	 }

	 /**
	  * Empties all six row lists together and fires no event, so callers fire one when the view
	  * must update.
	  */
	 private void clearTableData(){
		 mDataLocations.clear();
		 mDataTypes.clear();
		 mNameList.clear();
		 mRecordList.clear();
		 mDestDataTypeList.clear();
		 mSrcMappedDataList.clear();
	 }

	 /**
	  * Range-checked: rows outside the list give null.
	  */
	 public String getSourceName(int row) {
		 if (row < 0 || row >= mNameList.size()) {
			return null;
		}
		final String strName = mNameList.get(row);

		 return strName;
	 }

	 public String getDestinationDataType(int row) {

		 if (row < 0 || row >= mDestDataTypeList.size()) {
			return null;
		}
		return mDestDataTypeList.get(row);
	 }

	 MappedDataFactory mMappedDataFactory = null;

	 /**
	  * Index of existing mappings: run id, then parameter id, model plugin id, model alternative
	  * id and location id, down to a list of paths, each ending in the mapped data on the
	  * non-model-plugin side. createForecastMap rebuilds it and getMappedData reads it.
	  */
	 Map<String, Map<String, Map<String, Map<String, Map<String, List>>>>> mapForecast = new HashMap<String, Map<String, Map<String, Map<String, Map<String, List>>>>>();

	 /**
	  * Walks every mapping of every data exchange set, keys it by the ids of its model-plugin side
	  * and stores the path to its other side. A mapping whose sides cannot be read is skipped, as
	  * is one with no model-plugin side; if both sides are model-plugin data, side A gives the
	  * key. Mappings sharing all five ids collect in one list, and each later becomes its own row.
	  */
	 private void createForecastMap() {

		// A fresh map, so entries for mappings no longer in the configuration do not remain.
		mapForecast = new HashMap<String, Map<String, Map<String, Map<String, Map<String, List>>>>>();

		final List<DataExchangeSet> exchangeSetList = mConfiguration.getDataExchangeSetList();
		mConfiguration.getElement();

		for (DataExchangeSet dataExchangeSet : exchangeSetList) {

			final MappingSet mappingSet = dataExchangeSet.getMappingSet();

			for (int i = 0; i < mappingSet.size(); i++) {
				final Mapping mapping = (Mapping)mappingSet.get(i);

				MappedData mappedDataA = null;
				MappedData mappedDataB = null;

				try {
					mappedDataA = mapping.getMappedDataA();
					mappedDataB = mapping.getMappedDataB();
				} catch (DataExchangeXmlException e) {
					continue;
				}

				ModelPluginMappedData mappedData = null;
				MappedData otherData = null;
				if (mappedDataA != null && mappedDataA instanceof ModelPluginMappedData) {
					mappedData = (ModelPluginMappedData) mappedDataA;
					otherData = mappedDataB;
				} else {
					if (mappedDataB != null && mappedDataB instanceof ModelPluginMappedData) {
						mappedData = (ModelPluginMappedData) mappedDataB;
						otherData = mappedDataA;
					}
				}
				if (mappedData != null) {
					final String runId = mappedData.getRunId();
					final String parameterId = mappedData.getParameterId();
					final String programId = mappedData.getModelPluginId();
					final String locationId = mappedData.getLocationId();
					final String alternativeId = mappedData.getModelAlternativeId();

					// Each level is created on first use, so a new key never gives a null lookup
					// further down.
					Map<String, Map<String, Map<String, Map<String, List>>>> runMap = mapForecast.get(runId);
					if(runMap == null) {
						runMap = new HashMap<String, Map<String, Map<String, Map<String, List>>>>();
						mapForecast.put(runId, runMap);
					}
					Map<String, Map<String, Map<String, List>>> parameterMap = runMap.get(parameterId);
					if (parameterMap == null) {
						parameterMap = new HashMap<String, Map<String, Map<String, List>>>();
						runMap.put(parameterId, parameterMap);
					}
					Map<String, Map<String, List>> programMap = parameterMap.get(programId);
					if (programMap == null) {
						programMap = new HashMap<String, Map<String, List>>();
						parameterMap.put(programId, programMap);
					}
					Map<String, List> alternativeMap = programMap.get(alternativeId);
					if (alternativeMap == null) {
						alternativeMap = new HashMap<String, List>();
						programMap.put(alternativeId, alternativeMap);
					}
					List<List<XmlSerializable>> listSet = (List<List<XmlSerializable>>)alternativeMap.get(locationId);
					if (listSet == null) {
						listSet = new ArrayList<List<XmlSerializable>>();
						alternativeMap.put(locationId, listSet);
					}

					// path from the configuration down to the non model-plugin mapped data
					final List list = new ArrayList(5);

					list.add(mConfiguration);
					list.add(dataExchangeSet);
					list.add(mappingSet);
					list.add(mapping);
					list.add(otherData);

					listSet.add(list);
				}
			}
		}
	 }

	 /**
	  * Returns source entries for a location's existing mappings by following mapForecast with the
	  * current run name and the location's parameter, program, alternative name and location name;
	  * a missing level at any depth gives an empty list. Each entry takes its path's last element
	  * as data and looks its store up by the data's store id.
	  */
	 private List<SrcMappedData> getMappedData(DataLocation dataLocation) {

		final String lookupPath = "dataexchange/datastore/model-plugin/ts-mapping";
		final Lookup lookup = Lookups.forPath(lookupPath);

		@SuppressWarnings({ "unchecked", "rawtypes" })
		final Collection<? extends MappedDataFactory> mappedDataFactories = lookup.lookupAll(MappedDataFactory.class);

		final MappedDataFactory mappedDataFactory = (MappedDataFactory) mappedDataFactories.toArray()[0];
		final ModelPluginTimeSeries modelPluginTimeSeries = (ModelPluginTimeSeries) mappedDataFactory.newInstance();

		modelPluginTimeSeries.setRunId(mForecastRunName);
		modelPluginTimeSeries.setLocationId(dataLocation.getName());
		modelPluginTimeSeries.setParameterId(dataLocation.getParameter());
		modelPluginTimeSeries.setModelPluginId(dataLocation.getModelAlternative().getProgram());
		modelPluginTimeSeries.setModelAlternativeId(dataLocation.getModelAlternative().getName());
		try {
			final Map<String, DataStore> dataStoreMap = mConfiguration.getDataStoreMap();
			for (DataStore dataStore : dataStoreMap.values()) {
				if (dataStore.getDatabaseName().equals("model-plugin")) {
					modelPluginTimeSeries.setDataStoreId(dataStore.getId());
					break;
				}
			}
		} catch (DataExchangeXmlException e) {
			final Logger logger = Logger.getLogger(getClass().getName());
			logger.log(Level.SEVERE, "Getting Model-Plugin-DataStore factory failed.", e);
		}

		@SuppressWarnings("rawtypes")
		Collection<List<XmlSerializable>> mappedDataLists = null;

		@SuppressWarnings("rawtypes")
		Map<String, Map<String, Map<String, Map<String, List>>>> runMap = mapForecast.get(mForecastRunName);
		if (runMap != null) {
			@SuppressWarnings("rawtypes")
			Map<String, Map<String, Map<String, List>>> parameterMap = runMap.get(dataLocation.getParameter());
			if (parameterMap != null) {
				@SuppressWarnings("rawtypes")
				Map<String, Map<String, List>> programMap = parameterMap.get(dataLocation.getModelAlternative().getProgram());
				if (programMap != null) {
					@SuppressWarnings("rawtypes")
					Map<String, List> alternativeMap = programMap.get(dataLocation.getModelAlternative().getName());
					if (alternativeMap != null) {
						mappedDataLists = (Collection<List<XmlSerializable>>) alternativeMap.get(dataLocation.getName());
					}
				}
			}
		}

		final List<SrcMappedData> srcMappedDataList = new ArrayList<SrcMappedData>();

		if (mappedDataLists != null) {
			for (@SuppressWarnings("rawtypes") List mappedDataList : mappedDataLists) {
				final SrcMappedData srcMappedData = new SrcMappedData();
				final MappedData mappedData = (MappedData) mappedDataList.get(mappedDataList.size() - 1);
				srcMappedData.mappedData = mappedData;
				srcMappedData.path = mappedDataList;
				try {
					// An entry whose store lookup throws is logged and left out of the result.
					srcMappedData.dataStore = mConfiguration.getDataStore(mappedData.getDataStoreId());
					srcMappedDataList.add(srcMappedData);
				} catch (DataExchangeXmlException e) {
					final Logger logger = Logger.getLogger(getClass().getName());
					logger.log(Level.SEVERE, "Datastore of Mapped Data not defined.", e);
				}
			}
		}
		return srcMappedDataList;
	 }

	 /**
	  * Creates a mapping for a location that has none: a DSS time series source paired with a
	  * model-plugin time series for the current run, inside a data exchange set between a
	  * model-plugin store and a DSS file store. Existing stores and sets are reused when found,
	  * and missing ones are added to the configuration. Returns a one-entry list when every step
	  * succeeds, an empty list when the set has no mapping set, and null when the set or mapping
	  * cannot be created.
	  */
	 private List<SrcMappedData> createMappedData(DataLocation dataLocation) {

		 List<SrcMappedData> srcMappedDataList = new ArrayList<SrcMappedData>();

		 DataStore modelPluginDataStore = null;
		 DataStore srcDataStore = null;
		try {
			final Map<String, DataStore> dataStoreMap = mConfiguration.getDataStoreMap();
			for (DataStore dataStore : dataStoreMap.values()) {
				// The store with id forecast-dss is never chosen for either side.
				if (dataStore.getId().equals("forecast-dss")) {
					continue;
				}
				// A model-plugin store is recognised by database name; a file store qualifies as
				// source only if its DSS path equals the file of the location's downstream DSS
				// location. Scanning stops once both are found; otherwise the last match of each
				// kind wins.
				if (dataStore.getDatabaseName().equals("model-plugin")) {
					modelPluginDataStore = dataStore;
				} else {
					if (dataStore instanceof DataStoreFile) {
						final DataStoreFile dataStoreFile = (DataStoreFile) dataStore;
						final String filePath = dataStoreFile.getDssFilePath();
						final DataLocation dataLocationDS = dataLocation.getDownStreamLocation();
						String locPath = "";
						if (dataLocationDS != null && dataLocationDS instanceof DssDataLocation) {
							locPath = ((DssDataLocation) dataLocationDS).get_dssFile();
						}
						if (locPath.equals(filePath)) {
							srcDataStore = dataStoreFile;
						}
					}
				}
				if (modelPluginDataStore != null && srcDataStore != null) {
					break;
				}
			}
		} catch (DataExchangeXmlException e) {
			final Logger logger = Logger.getLogger(getClass().getName());
			logger.log(Level.SEVERE, "Failed to find datastores.", e);
		}

		 if (modelPluginDataStore == null) {
			 // No model-plugin store found: one named forecast-model-plugin is added.
			 modelPluginDataStore = DataExchangeConfigurationUtil.createNewDataStore(mConfiguration, "model-plugin", "forecast-model-plugin");
		 }
		 if (srcDataStore == null) {
			 // No matching file store: a dssfile store is added, named after the downstream DSS
			 // file's base name or Unassigned when there is none, with a path relative to the
			 // project directory or an empty path.
			 DataLocation dataLocationDS = dataLocation.getDownStreamLocation();
			 // A downstream location that is not a DssDataLocation is treated as no DSS location.
			 DssDataLocation dssLocation = (dataLocationDS instanceof DssDataLocation) ? (DssDataLocation)dataLocationDS : null;
			 String strBase = "Unassigned";
			 if (dssLocation != null) {
				 strBase = RMAIO.getFileNameNoExtension(dssLocation.get_dssFile());
			 }
			srcDataStore = DataExchangeConfigurationUtil.createNewDataStore(mConfiguration, "dssfile", strBase);

			final DataStoreFile dataStoreFile = (DataStoreFile) srcDataStore;
			if (dssLocation != null) {
				final String strFullFileName = dssLocation.get_dssFile();
				final String strProject = Project.getCurrentProject().getProjectDirectory();
				final String strFileName = RMAIO.getRelativePath(strProject, strFullFileName, false, false);
				dataStoreFile.setDssFilePath(strFileName);
			} else {
				dataStoreFile.setDssFilePath("");
			}
		}
		 DataExchangeSet dataExchangeSet = null;
		final List<DataExchangeSet> dataExchangeSetList = mConfiguration.getDataExchangeSetList();
		// Looks for a set linking the two stores in either direction, skipping sets that lack a
		// reference. A match with the model-plugin store as A ends the search; a reversed match is
		// remembered but scanning goes on, so a later forward match replaces it.
		for(DataExchangeSet dataExSet : dataExchangeSetList) {
			final DataStoreRef refA = dataExSet.getDataStoreRefA();
			final DataStoreRef refB = dataExSet.getDataStoreRefB();
			if (refA == null || refB == null) {
				continue;
			}
			if(refA.getId().equals(modelPluginDataStore.getId())) {
				if(refB.getId().equals(srcDataStore.getId())) {
					dataExchangeSet = dataExSet;
					break;
				}
			}
			else {
				if(refA.getId().equals(srcDataStore.getId()) && refB.getId().equals(modelPluginDataStore.getId())) {
					dataExchangeSet = dataExSet;
				}
			}
		}
		if (dataExchangeSet == null) {
			String dataExchangeSetId = "rts-extract-dssfile-model-plugin";
			int nId = 0;
			try {
				// find a data exchange set id that is not used yet
				while (mConfiguration.containsDataExchangeSet(null, dataExchangeSetId)) {
					dataExchangeSetId = "rts-extract-dssfile-model-plugin" + "_" + Integer.toString(nId);
					nId++;
				}

				final String type = "ts-dataexchange-set";
				dataExchangeSet = mConfiguration.newDataExchangeSet(null, dataExchangeSetId, type);

				final Map<String, DataStore> dataStoreMap = mConfiguration.getDataStoreMap();
				// A newly created set has the file store as A and the model-plugin store as B.
				dataExchangeSet.setDataStoreRefA(dataStoreMap, srcDataStore.getDataStoreRef());
				dataExchangeSet.setDataStoreRefB(dataStoreMap, modelPluginDataStore.getDataStoreRef());
			} catch (DataExchangeXmlException e) {
				final Logger logger = Logger.getLogger(getClass().getName());
				logger.log(Level.SEVERE, "Failed to create dataexchange set.", e);
				return null;
			}
		}
		final MappingSet mappingSet = dataExchangeSet.getMappingSet();
		if (mappingSet != null) {
			Idss_timeseries mappedDataA = null;
			ModelPluginTimeSeries mappedDataB = null;
			final Mapping mapping = mappingSet.newMapping();
			// Only factories allowed for this mapping's element name are tried; the first
			// model-plugin-timeseries factory gives side B, carrying the location's ids and the
			// current run name, and the first dss-timeseries factory gives side A, with the
			// destination DSS path as its pathname.
			final Collection<MappedDataFactory> mappedDataFactorySet = MappingDataStoreFactoryUtil.findMappedDataFactoriesForMapping(mapping.getElementName());
			for (MappedDataFactory mappedDataFactory : mappedDataFactorySet) {
				final String strType = mappedDataFactory.getInstanceType();
				if (mappedDataB == null && strType.equals("model-plugin-timeseries")) {
					mappedDataB = (ModelPluginTimeSeries) mappedDataFactory.newInstance();
					mappedDataB.setLocationId(dataLocation.getName());
					mappedDataB.setParameterId(dataLocation.getParameter());
					mappedDataB.setModelPluginId(dataLocation.getModelAlternative().getProgram());
					mappedDataB.setModelAlternativeId(dataLocation.getModelAlternative().getName());
					mappedDataB.setRunId(mForecastRunName);
					mappedDataB.setDataStoreId(modelPluginDataStore.getId());
				}
				if (mappedDataA == null && strType.equals("dss-timeseries")) {
					mappedDataA = (Idss_timeseries) mappedDataFactory.newInstance();
					mappedDataA.setPathname(dataLocation.getDssPath());
					mappedDataA.setDataStoreId(srcDataStore.getId());
				}
				if (mappedDataA != null && mappedDataB != null) {
					break;
				}
			}
			try {
				mapping.setMappedDataA(mappedDataA);
				mapping.setMappedDataB(mappedDataB);
				srcMappedDataList = new ArrayList<SrcMappedData>();
				final SrcMappedData srcMappedData = new SrcMappedData();
				// Same path shape as createForecastMap builds, ending in the DSS source data on
				// side A.
				final List mappedDataList = new ArrayList(5);

				mappedDataList.add(mConfiguration);
				mappedDataList.add(dataExchangeSet);
				mappedDataList.add(mappingSet);
				mappedDataList.add(mapping);
				mappedDataList.add(mappedDataA);

				final MappedData mappedData = mappedDataA;
				srcMappedData.mappedData = mappedData;
				srcMappedData.path = mappedDataList;
				try {
					srcMappedData.dataStore = mConfiguration.getDataStore(mappedData.getDataStoreId());
					srcMappedDataList.add(srcMappedData);
				} catch (DataExchangeXmlException e) {
					final Logger logger = Logger.getLogger(getClass().getName());
					logger.log(Level.SEVERE, "Datastore of Mapped Data not defined.", e);
				}
			} catch (DataExchangeXmlException e) {
				final Logger logger = Logger.getLogger(getClass().getName());
				logger.log(Level.SEVERE, "Failed to set Mapped Data.", e);
				return null;
			}
		}
		return srcMappedDataList;
	 }

	 /**
	  * Adds one row per source entry of a location, first creating a mapping when none exists. A
	  * location without a model alternative is logged and skipped, because mapping keys need its
	  * program and name.
	  */
	 private void addToModel(DataLocation dataLocation) {
		 if(dataLocation.getModelAlternative() == null) {
			 final Logger logger = Logger.getLogger(getClass().getName());
			 logger.log(Level.SEVERE, "Data Location has no model alternative. Ignoring Data Location");
			 return;
		 }
		 List<SrcMappedData> srcMappedDataList = getMappedData(dataLocation);
		 if (srcMappedDataList.isEmpty()) {
			 srcMappedDataList = createMappedData(dataLocation);
		 }
		 MappedDataFactory dataType = null;
		// Defaults used when an entry gives nothing else: dss-timeseries, the downstream DSS file
		// as name and the destination DSS path as record.
		String strMappedData = "dss-timeseries";
		String strName = null;
		String strRecord = dataLocation.getDssPath();
		final DataLocation dndl = dataLocation.getDownStreamLocation();
		if (dndl != null && dndl instanceof DssDataLocation) {
			strName = ((DssDataLocation)dndl).get_dssFile();
		} else {
			strName = "";
		}

		for (SrcMappedData srcMappedData : srcMappedDataList) {
			if (srcMappedData != null) {
				// The detected type string picks which factory shows in the type column.
				if (srcMappedData.mappedData instanceof Idss_timeseries) {
					strMappedData = "dss-timeseries";
				} else {
					if (srcMappedData.mappedData instanceof Icwms_timeseries) {
						strMappedData = "cwms-timeseries";
					}
				}
				// A file store replaces the name with its path made relative to the project
				// directory; the entry's data id always becomes the record.
				if (srcMappedData.dataStore instanceof DataStoreFile) {
					final DataStoreFile dataStoreFile = (DataStoreFile) srcMappedData.dataStore;

					strName = dataStoreFile.getDssFilePath();
					strName = RMAIO.parsePathName(strName);
					strName = RMAIO.getRelativePath(Project.getCurrentProject().getProjectDirectory(), strName, false, false);
				}
				strRecord = srcMappedData.mappedData.getDataId();
			}
			// The same DataLocation object is added for every entry; deleteRow counts these by
			// identity.
			mDataLocations.add(dataLocation);

			final String destDataType = "ts-mapping";
			mDestDataTypeList.add(destDataType);
			mSrcMappedDataList.add(srcMappedData);

			// Determine the source data type
			final Collection<MappedDataFactory> mappedDataFactories = MappingDataStoreFactoryUtil.findMappedDataFactoriesForMapping("ts-mapping");
			// The model-plugin factory is never offered as a source. The loop stops at the factory
			// whose instance type equals the detected type, and otherwise ends holding the last
			// non-model-plugin factory seen.
			for (MappedDataFactory factory : mappedDataFactories) {
				if (factory.getInstanceType().equals("model-plugin-timeseries")) {
					continue;
				}
				dataType = factory;
				if(dataType.getInstanceType().equals(strMappedData)) {
					break;
				}
			}

			mDataTypes.add(dataType);

			mNameList.add(strName);
			mRecordList.add(strRecord);
		}
	 }

	 /**
	  * Loads a model alternative's data locations off the event thread. doInBackground only asks
	  * the plugin for locations and never touches the row lists; done, which SwingWorker runs on
	  * the event dispatch thread, clears the rows, adds every location not linked to a previous
	  * model, rebuilds mapForecast so mappings created meanwhile are indexed, and fires a full
	  * refresh.
	  */
	 private void setDataLocations(ForecastRun forecastRun, ModelAlternative modelAlternative) {
		 final MatchedProgramOrderItem mpoi = new MatchedProgramOrderItem(forecastRun.getProgramOrderItemFor(modelAlternative), modelAlternative);
		 final SwingWorker<List<DataLocation>, Void> worker = new SwingWorker<List<DataLocation>, Void>() {
			 @Override
			protected List<DataLocation> doInBackground() throws Exception {
				List<DataLocation> dataLocations = getDataLocations(mpoi);
				return dataLocations;
			 }
			 @Override
			 protected void done() {
				// fillForm sets mLoadWorker to null and each new load replaces it, so earlier
				// loads finish without touching the table.
				if (mLoadWorker != this) {
					return;
				}
				// Rows are cleared even when get fails, leaving an empty table and a log entry.
				clearTableData();
				try {
					final List<DataLocation> locations = get();
					if (locations != null) {
						for(DataLocation dl : locations) {
							if(!dl.isLinkedToPreviousModel()) {
								addToModel(dl);
							}
						}
					}
				} catch (InterruptedException e) {
					final Logger logger = Logger.getLogger(getClass().getName());
					logger.log(Level.WARNING, "Getting Data Locations interrupted.", e);
				} catch (ExecutionException e) {
					final Logger logger = Logger.getLogger(getClass().getName());
					logger.log(Level.SEVERE, "Getting Data Locations failed.", e);
				}
				createForecastMap();
				fireTableDataChanged();
			 }
			 // Finds the run plugin by the program order item's name and returns an empty list
			 // when there is none. With a forecast set, the alternative's compute options come
			 // from the forecast and run: simulation name, directory, DSS file, time window and
			 // the run's F part for this alternative. Without one they are set to null before the
			 // plugin is asked.
			 private List<DataLocation> getDataLocations(MatchedProgramOrderItem mpoi) {
				final List<DataLocation> retval = new ArrayList<DataLocation>();
				final RtsPlugin plugin = (RtsPlugin) RtsPluginManager.getPlugin(mpoi.poi.getName());
				if(plugin != null) {
					if(mForecast != null) {
						final ComputeOptions co = new ComputeOptions();
						co.setSimulationName(mForecast.getName());
						co.setRunDirectory(mForecast.getForecastDirectory());
						co.setDssFilename(mForecast.getForecastDSSFilename());
						co.setRunTimeWindow(mForecast.getRunTimeWindow());
						co.setFpart(mForecastRun.getFPart(mpoi.mAlt));
						mpoi.mAlt.setComputeOptions(co);
					}
					else {
						mpoi.mAlt.setComputeOptions(null);
					}
					final List<DataLocation> locations = plugin.getDataLocations(mpoi.mAlt, 1);
					if(locations != null && locations.size() > 0)
						retval.addAll(locations);
				}
				return retval;
			 }

		 };
		// Assigned before execution so this worker's done sees itself as current.
		mLoadWorker = worker;
		ExecutorServiceProvider.getInstance().execute(worker);		 
	 }

	 /**
	  * Reads the tree selection and context map and reloads the table. The first forecast run node
	  * names the run and the first model alternative node names the alternative. Base data takes
	  * run and alternative from the node at index 2; otherwise the forecast comes from the context
	  * under FORECAST, and the run is found by name, falling back to that node's run.
	  */
	 public void fillForm(Map<Object, Object> contextMap, LinkedList<Object> selectedPath) {
		 mForecastRunName = null;
		 String modelAlternativeName = null;
		 ModelAlternativeDataExchangeNode node = null;

		 for(int i = 0; i < selectedPath.size(); ++i) {
			 final Object obj = selectedPath.get(i);
			 if(obj instanceof ForecastRunDataExchangeNode && mForecastRunName == null)
				 mForecastRunName = obj.toString();
			 if(obj instanceof ModelAlternativeDataExchangeNode && modelAlternativeName == null) {
				 ModelAlternativeDataExchangeNode mNode = (ModelAlternativeDataExchangeNode) obj;
				 modelAlternativeName = mNode.getModelAlternative().getName();
			 }
		 }

		 final Object lastPathComponent = selectedPath.getLast();
		 if (lastPathComponent instanceof ModelAlternativeDataExchangeNode) {
			node = (ModelAlternativeDataExchangeNode) lastPathComponent;
		 }

		 // A null IS_BASE_DATA leaves rows, configuration and any pending load untouched; only the
		 // database step below runs.
		 final Boolean bool = (Boolean) contextMap.get("IS_BASE_DATA");
		 if (bool != null) {
			// Clearing the current worker stops any load already started from applying its result.
			mLoadWorker = null;
			mConfiguration = (DataExchangeConfiguration) contextMap.get("dataexchange-configuration");
			// Built at once from the new configuration, before any load starts, because addToModel
			// looks mappings up in it.
			createForecastMap();
			mForecast = null;
			mForecastRun = null;

			// Paths shorter than three nodes give an empty table.
			if (selectedPath.size() < 3) {
				clearTableData();
				fireTableDataChanged();
			} else {
				if (bool.booleanValue()) {

					final ModelAlternativeDataExchangeNode modelAltNode = (ModelAlternativeDataExchangeNode) selectedPath.get(2);
					setDataLocations(modelAltNode.getForecastRun(), modelAltNode.getModelAlternative());

				} else {
					mForecast = (Forecast) contextMap.get("FORECAST");
					mForecastRun = mForecast.getForecastRun(mForecastRunName);

					if (mForecastRun == null) {
						final ModelAlternativeDataExchangeNode modelAltNode = (ModelAlternativeDataExchangeNode) selectedPath.get(2);
						mForecastRun = modelAltNode.getForecastRun();
					}

					if (mForecastRun == null) {
						// No run found: rows are cleared without a table event.
						clearTableData();
					} else {
						final List<ModelAlternative> modelAlternatives = mForecastRun.getModelAlternatives();
						// Every alternative with the selected name starts a load; each replaces
						// mLoadWorker, so only the last one started applies.
						for (ModelAlternative modelAlternative : modelAlternatives) {
							if(modelAlternative.getName().equals(modelAlternativeName))
								setDataLocations(mForecastRun, modelAlternative);
						}
					}
				}
			}
		}

		// A DbConnection in the context is passed to ConnectionFactory; the return value is not
		// kept and a missing database plugin is only logged.
		final Object obj = contextMap.get(DbConnection.class);
		if (obj != null) {
			final DbConnection dbConnection = (DbConnection) obj;
			try {
				ConnectionFactory.newInstance(dbConnection);
			} catch (DbPluginNotFoundException e1) {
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
			final List<ModelAlternative> modelAlternatives = forecastRun.getModelAlternatives();
			for (ModelAlternative alternative : modelAlternatives) {
			}
		}
	}

	/**
	 * No range check here: an out-of-range row throws IndexOutOfBoundsException.
	 */
	public MappedDataFactory getSourceType(int row) {
		return mDataTypes.get(row);
	}

	/**
	 * Deletes a row only when its DataLocation object appears in more than one row, so each
	 * location keeps at least one row: with rows 0 and 1 both holding location L, deleting row 1
	 * succeeds and leaves row 0, which then cannot be deleted. The row's mapping is also removed
	 * from its mapping set in the configuration. Returns whether anything was removed.
	 */
	public boolean deleteRow(int row) {
		 final DataLocation dataLocation = mDataLocations.get(row);
		 int dlCount = 0;
		 for(DataLocation dl : mDataLocations) {
			 if(dataLocation == dl)
				 ++dlCount;
		 }
		 // only rows whose data location appears more than once can be deleted
		 if(dlCount > 1) {
			 mDataLocations.remove(row);
			 mDestDataTypeList.remove(row);
			 mDataTypes.remove(row);
			 mNameList.remove(row);
			 mRecordList.remove(row);
			 SrcMappedData srcMappedData = mSrcMappedDataList.get(row);
			 // The loop stops before the last element, the mapped data. A mapping is matched in
			 // the mapping set just before it by identity of its XML element, and only the first
			 // match is removed.
			 for (int i=0; i<srcMappedData.path.size()-1; i++) {
				 Object obj = srcMappedData.path.get(i);
				 if (obj instanceof Mapping) {
					 Mapping mapObj = (Mapping)obj;
					 Element elObj = mapObj.getElement();
					 MappingSet mappingSet = (MappingSet)srcMappedData.path.get(i-1);
					 for (int j=0; j<mappingSet.size(); j++) {
						 Mapping theMapping = (Mapping)mappingSet.get(j);
						 if (theMapping.getElement()==elObj) {
							 mappingSet.remove(j);
							 break;
						 }
					 }
				 }
			 }
			 // Removed last because its path is read above.
			 mSrcMappedDataList.remove(row);
			 fireTableDataChanged();
			 return true;
			 }
		 return false;
	 }


	/**
	 * Inserts a copy at the same index, so the original moves down one: duplicating row 2 puts the
	 * copy at row 2 and the original at row 3. Row lists share the same DataLocation, factory and
	 * strings, while the source entry gets copies of its store and mapped data and a new mapping
	 * in the same mapping set.
	 */
	public void duplicateRow(int row) {
		 final DataLocation dataLocation = mDataLocations.get(row);
		 mDataLocations.add(row, dataLocation);
		 final String destDataType = mDestDataTypeList.get(row);
		 mDestDataTypeList.add(row, destDataType);
		 final MappedDataFactory mappedDataType = mDataTypes.get(row);
		 mDataTypes.add(row, mappedDataType);
		 final String name = mNameList.get(row);
		 mNameList.add(row, name);
		 final String record = mRecordList.get(row);
		 mRecordList.add(row, record);
		 SrcMappedData srcMappedData = mSrcMappedDataList.get(row);
		 SrcMappedData dupSrcMappedData = new SrcMappedData();
		try {
			// A null store stays null; if copying fails, the trace is printed and the copy's store
			// stays null.
			if (srcMappedData.dataStore != null) {
				dupSrcMappedData.dataStore = (DataStore) srcMappedData.dataStore.copy();
			} else {
				dupSrcMappedData.dataStore = null;
			}
		} catch (DataExchangeXmlException e) {
			e.printStackTrace();
		}

		try {
			dupSrcMappedData.mappedData = (MappedData) srcMappedData.mappedData.copy();
		} catch (DataExchangeXmlException e) {
			e.printStackTrace();
		}

		dupSrcMappedData.path = new ArrayList();
		 // Path elements before the mapping are shared with the original; the mapping is replaced
		 // by the new one followed by the copied data, keeping the path its original length.
		 for (int i=0; i<srcMappedData.path.size()-1; i++) {
			 Object obj = srcMappedData.path.get(i);
			 if (obj instanceof Mapping) {
				MappingSet mappingSet = (MappingSet)srcMappedData.path.get(i-1);
				Mapping dupMapping = (Mapping)mappingSet.newMapping();
				try {
					MappedData mappedDataA = ((Mapping)obj).getMappedDataA();
					MappedData mappedDataB = ((Mapping)obj).getMappedDataB();
					MappedData mappedDataDup = dupSrcMappedData.mappedData;
					// The new mapping's A is a copy of the original model-plugin side (A when A is
					// a model-plugin series, otherwise B) and its B is the copied source data, so
					// a duplicate always has the model plugin on side A.
					if (mappedDataA instanceof ModelPluginTimeSeries) {
						 dupMapping.setMappedDataA((MappedData)mappedDataA.copy());
						 } else {
							 dupMapping.setMappedDataA((MappedData)mappedDataB.copy());
						 }
					dupMapping.setMappedDataB(mappedDataDup);
					dupSrcMappedData.path.add(dupMapping);
					dupSrcMappedData.path.add(mappedDataDup);
				} catch (DataExchangeXmlException e) {
					e.printStackTrace();
				}
			 } else {
				 dupSrcMappedData.path.add(srcMappedData.path.get(i));
			 }
		 }
		 // Inserted at the same index as the other lists so rows stay aligned.
		 mSrcMappedDataList.add(row, dupSrcMappedData);
		 fireTableDataChanged();
	 }
}
