/*
 * Shows, in a table, the time-series mappings whose source is the "forecast-dss" data store, with
 * one row per mapping. Each row is held at the same index in four parallel lists: source record,
 * destination file location, destination record and a MappedDataRecord. fillForm rebuilds every
 * row from the DataExchangeConfiguration. setValueAt keeps the displayed strings and the row's
 * MappedData ids in step, and swaps the row's data store when its destination file changes.
 * Inserting, adding and deleting rows touch all four lists at the same index, and deleteRow also
 * prunes the mapping from the configuration.
 */
package hec2.rts.editors.modellinking.dataexchange.table;

import com.rma.model.Project;

import hec.data.DataSetIllegalArgumentException;
import hec.data.tx.DSSTimeSeries;
import hec.data.tx.DescriptionTx;
import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeConfigurationUtil;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreFile;
import hec.dataexchange.services.data.Idss_timeseries;
import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.data.Mapping;
import hec.dataexchange.services.data.MappingSet;
import hec.dataexchange.services.data.XmlSerializable;
import hec.dataexchange.services.exception.DataExchangeDeleteException;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.dataexchange.services.factories.DataStoreFactory;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.DataReference;

import hec2.rts.model.Forecast;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;
import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

public class PostTimeSeriesTableModel extends TimeSeriesTableModel {
    /**
     * Read only by getSourceName(row, col) for column 1, so setForecast must be called before that
     * lookup.
     */
    protected Forecast mForecast=null;
    /**
     * Index i here matches index i of the source-record, destination-record and mapped-data lists;
     * all four must change size together.
     */
    protected List<String> mDestLocation = new ArrayList<String>();                 // Destination dss file name per row

    @Override
    public void insertRow(int row, Vector rowData) {
        // A new row starts as empty strings at the same index in every list, with a fresh
        // mapped-data record, so the lists stay aligned.
        mSrcRecord.add(row, "");
        mDestLocation.add(row, "");
        mDestRecord.add(row, "");
        
        MappedDataRecord mappedDataRecord = createMappedDataRecord();
        mMappedDataRecord.add(row, mappedDataRecord);
        
        fireTableDataChanged();
    }
    
    public void setForecast(Forecast forecast)
    {
        mForecast=forecast;
    }

    @Override
    public void insertRows(int startRow, int cnt, Vector rowData) {
        // Every pass inserts at startRow and pushes earlier blanks down, so with cnt=3 the new
        // rows fill startRow to startRow+2.
        for(int i=0; i < cnt; ++i)
        {
            mSrcRecord.add(startRow, "");
            mDestLocation.add(startRow, "");
            mDestRecord.add(startRow, "");

            MappedDataRecord mappedDataRecord = createMappedDataRecord();
            mMappedDataRecord.add(startRow, mappedDataRecord);
        }
        fireTableDataChanged();
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Out-of-range rows are ignored, and the source-record list's size is taken as the row
        // count.
        if(rowIndex < 0 || rowIndex >= mSrcRecord.size())
            return;

        // A DataReference dropped on a location cell is handled as the record in that column's
        // pair, so one pick sets the record path (and, for the destination, also the file).
        if (aValue instanceof DataReference) {
        	if(columnIndex == COL.SOURCE_LOCATION.ordinal())
    			columnIndex = COL.SOURCE_RECORD.ordinal();
        	else if(columnIndex == COL.DESTINATION_LOCATION.ordinal())
        	    columnIndex = COL.DESTINATION_RECORD.ordinal();
        }
        
        // A column index beyond the COL constants throws ArrayIndexOutOfBoundsException here.
        switch(COL.values()[columnIndex]) {
        case SOURCE_RECORD:
        {
            String srcRecord = "";
			if (aValue instanceof DataReference) {
				DataReference dataRef = (DataReference) aValue;

                DSSPathname dssPathName = dataRef.getDSSPathname();
                // Clearing the D part (the DSS date block) makes the record name independent of
                // the block date, e.g. "/A/B/C/01JAN2000/1HOUR/F/" becomes "/A/B/C//1HOUR/F/".
                dssPathName.setDPart("");
                srcRecord = dssPathName.getPathname();
			} else
			    srcRecord = aValue.toString();
            
            mSrcRecord.set(rowIndex, srcRecord);
            
            String destRecord = mDestRecord.get(rowIndex);
            MappedDataRecord mappedDataRecord = mMappedDataRecord.get(rowIndex);
            // The row's MappedData id is changed too, so the configuration follows the table.
            if (mappedDataRecord != null && mappedDataRecord.src != null)
                mappedDataRecord.src.setDataId(srcRecord);
            
            // A default destination is only derived while the destination is still empty; an
            // existing destination is left unchanged when the source changes.
            if (destRecord.isEmpty()) {
                DescriptionTx description = null;
                try {
                    // The source path is parsed into a DescriptionTx and turned into the default
                    // time-series pathname. If the parse fails with
                    // DataSetIllegalArgumentException, the catch below copies the source string to
                    // the destination unchanged.
                    description = new DescriptionTx(srcRecord);
                    String destPath = DSSTimeSeries.getDefaultPathname(description);
                    mDestRecord.set(rowIndex, destPath);
                    if (mappedDataRecord != null && mappedDataRecord.dest != null)
                        mappedDataRecord.dest.setDataId(destPath);
                    
                    fireTableDataChanged();
                } 
                catch(DataSetIllegalArgumentException e) {
                    mDestRecord.set(rowIndex, srcRecord);
                    if (mappedDataRecord != null && mappedDataRecord.dest != null)
                        mappedDataRecord.dest.setDataId(srcRecord);
                    
                    fireTableDataChanged();
                }
            }
        }
        break;
        
        case DESTINATION_RECORD:
        {
            String destRecord = "";

			if (aValue instanceof DataReference) {
			    DataReference dataRef = (DataReference) aValue;

                DSSPathname dssPathName = dataRef.getDSSPathname();
                dssPathName.setDPart("");
                destRecord = dssPathName.getPathname();

                String oldName = mDestLocation.get(rowIndex);

                // Add new destination dss file name.
		        String strFullFileName = dataRef.getFilename();
		        String strProject = Project.getCurrentProject().getProjectDirectory();
		        // The file chosen in the dialog is stored relative to the project directory, and
		        // that relative path is what gets compared with the old location.
		        String strFileName = RMAIO.getRelativePath(strProject, strFullFileName, false, false);

		        TimeSeriesTableModel.MappedDataRecord mappedDataRecord = mMappedDataRecord.get(rowIndex);
		        // A new data store is only built when the file really differs, so picking another
		        // record in the same file keeps the row's current store.
		        if(strFileName.equals(oldName) == false) {
			        mDestLocation.set(rowIndex, strFileName);

			        String lookupPath = "dataexchange/datastore/dssfile";
			        Lookup lookup = Lookups.forPath(lookupPath);
			        Collection<? extends DataStoreFactory> dataStoreFactories = lookup.lookupAll(DataStoreFactory.class);

			        // Only the first factory registered under the lookup path is used.
			        DataStoreFactory dataStoreFactory = (DataStoreFactory) dataStoreFactories.toArray()[0];
			        DataStoreFile dataStoreFile = (DataStoreFile) dataStoreFactory.newInstance();
			        dataStoreFile.setDssFilePath(strFileName);

			        String fileName = RMAIO.getFileNameNoExtension(strFileName);
			        // The store id is the file name without its extension, e.g. "data/run.dss"
			        // gives the id "run".
			        dataStoreFile.setId(fileName);

                    // Change data store id.
                    DataExchangeConfigurationUtil.changeDataStore(mappedDataRecord.mMappedDataList, dataStoreFile);

		    	}
			} 
			else
			{
				destRecord = aValue.toString();
				mDestRecord.set(rowIndex, aValue.toString());
			}
            
            // Both branches end up here, so the destination list and the destination MappedData id
            // always get the same string.
            mDestRecord.set(rowIndex, destRecord);
            MappedDataRecord mappedDataRecord = mMappedDataRecord.get(rowIndex);
            if (mappedDataRecord != null && mappedDataRecord.dest != null)
                mappedDataRecord.dest.setDataId(destRecord);
        }
        break;
        
        // The source location is fixed, so edits to it are dropped.
        case SOURCE_LOCATION: {
        	break;
        }
        
        case DESTINATION_LOCATION: {
        	// A typed location is stored even if it is unchanged, but a new data store is only
        	// created when the relative path differs from the old one.
        	String oldName = mDestLocation.get(rowIndex);

        	// Add new destination dss file name.
	        String strFullFileName = aValue.toString();
	        String strProject = Project.getCurrentProject().getProjectDirectory();
	        String strFileName = RMAIO.getRelativePath(strProject, strFullFileName, false, false);
	        mDestLocation.set(rowIndex, strFileName);

	        TimeSeriesTableModel.MappedDataRecord mappedDataRecord = mMappedDataRecord.get(rowIndex);
	        if(strFileName.equals(oldName) == false) {
		        mDestLocation.set(rowIndex, strFileName);

		        String lookupPath = "dataexchange/datastore/dssfile";
		        Lookup lookup = Lookups.forPath(lookupPath);
		        Collection<? extends DataStoreFactory> dataStoreFactories = lookup.lookupAll(DataStoreFactory.class);

		        DataStoreFactory dataStoreFactory = (DataStoreFactory) dataStoreFactories.toArray()[0];
		        DataStoreFile dataStoreFile = (DataStoreFile) dataStoreFactory.newInstance();
		        dataStoreFile.setDssFilePath(strFileName);

		        String fileName = RMAIO.getFileNameNoExtension(strFileName);
		        dataStoreFile.setId(fileName);

		        // Change data store id.
		        DataExchangeConfigurationUtil.changeDataStore(mappedDataRecord.mMappedDataList, dataStoreFile);
	    	}

	    	fireTableDataChanged();

	        break;
        } 
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        switch(COL.values()[columnIndex]) {
        case SOURCE_LOCATION: {
            // This is always the fixed label; the real URL of the forecast store comes from
            // getSourceName.
            return "forecast.dss";
        }
        case SOURCE_RECORD: {
            return mSrcRecord.get(rowIndex);
        }
        case DESTINATION_LOCATION: {
            return mDestLocation.get(rowIndex);
        }
        case DESTINATION_RECORD: {
            return mDestRecord.get(rowIndex);
        }
        default: {
            return "";
        }
        }
    }
    
    /**
     * The result is the same for every row, because all rows share the forecast-dss store.
     */
    @Override
    public String getSourceName(int iRow) {
        try {
            Map<String, DataStore> dataStoreMap = mConfiguration.getDataStoreMap();
            // The URL comes from the data store with id "forecast-dss"; if that store is missing
            // or XML errors occur, the default name is returned.
            DataStore dataStore = dataStoreMap.get("forecast-dss");
            if (dataStore == null)
                return "forecast.dss";
            return dataStore.getUrl();
        } catch (DataExchangeXmlException e) {
            e.printStackTrace();
            return "forecast.dss";
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int colIndex) {
        COL colValue = COL.values()[colIndex];
        // SOURCE_LOCATION is left out because the source is always the forecast store.
        return colValue == COL.DESTINATION_LOCATION || colValue == COL.SOURCE_RECORD ||
            colValue == COL.DESTINATION_RECORD;
    }

    @Override
    public void deleteRow(int iRow) {
        // A negative row means the last row; on an empty table this gives -1, and the range check
        // below returns.
        if(iRow < 0)
            iRow = mSrcRecord.size() - 1;
        
        if(iRow < 0 || iRow >= mSrcRecord.size())
            return;

        // The string lists are trimmed first. The mapped-data record is still read at iRow,
        // because it is only removed after the configuration has been updated.
        mSrcRecord.remove(iRow);
        mDestLocation.remove(iRow);
        mDestRecord.remove(iRow);
        
        MappedDataRecord mappedDataRecord = mMappedDataRecord.get(iRow);
        List<XmlSerializable> mappedDataList = mappedDataRecord.mMappedDataList;
        
        // The mapped-data list is read from its tail: for size n, n-1 is the source MappedData,
        // n-2 the Mapping, n-3 the MappingSet and n-4 the DataExchangeSet.
        Mapping mapping = (Mapping)mappedDataList.get(mappedDataList.size() - 2);
        MappingSet mappingSet = (MappingSet)mappedDataList.get(mappedDataList.size() - 3);
        for(int i = 0; i < mappingSet.size(); ++i) {
            // Elements are compared by identity, and only the first match is removed.
            if(mapping.getElement() == mappingSet.get(i).getElement()) {
                mappingSet.remove(i);
                break;
            }
        }
        
        // Delete DataExchangeSet
        if(mappingSet.size() == 0) {
            // The exchange set is deleted only once it holds no mappings. A failed delete is
            // logged and the row is still removed.
            DataExchangeSet dataExchangeSet = 
                (DataExchangeSet)mappedDataList.get(mappedDataList.size() - 4);
            
            try {
                mConfiguration.deleteDataExchangeSet(null, dataExchangeSet.getId());
            } 
            catch (DataExchangeDeleteException e) {
                Logger logger = Logger.getLogger(getClass().getName());
                logger.log(Level.SEVERE,
                    "Deleting DataExchangeSet " + dataExchangeSet.getId() + " failed.",
                    e);
            }
        }
        
        mMappedDataRecord.remove(iRow);

        fireTableDataChanged();
    }

    @Override
    public void addRow() {
        // Appending adds to the end of all four lists, unlike insertRow.
        mSrcRecord.add("");
        mDestLocation.add("");
        mDestRecord.add("");
        
        TimeSeriesTableModel.MappedDataRecord mappedDataRecord = createMappedDataRecord();
        mMappedDataRecord.add(mappedDataRecord);
        
        fireTableDataChanged();
    }

    /**
     * Column 1 gives the forecast's DSS file. If the forecast has none, the project directory, a
     * backslash and column 0's value are joined instead. Any other column gives the stored
     * destination location, and an out-of-range row gives "".
     */
    public String getSourceName(int iRow, int iCol) {
        if(iRow < 0 || iRow >= mDestLocation.size())
            return "";
         
        if(iCol == 1)
        {
            String forecastFile=mForecast.getForecastDSSFilename();
            if(forecastFile==null)
            {
                String strProject = Project.getCurrentProject().getProjectDirectory();
                forecastFile= strProject + "\\"+getValueAt(iRow,0);
            }
            
            return forecastFile;
        }
        
        return mDestLocation.get(iRow);
    }

    @Override
    public void clear() {
        // No table event is fired here; callers such as fillForm fire it after refilling.
        mSrcRecord.clear();
        mDestLocation.clear();
        mDestRecord.clear();
        mMappedDataRecord.clear();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void fillForm(Map<Object, Object> contextMap, LinkedList<Object> selectedPath) {
        clear();
        
        // If IS_BASE_DATA is missing, the configuration is not replaced and the table stays empty,
        // though the change event at the end still fires.
        Boolean bool = (Boolean)contextMap.get("IS_BASE_DATA");
        Object o = contextMap.get("UNIT_SYSTEM");
        // The unit system is only updated when the context holds an Integer.
        if (o instanceof Integer) {
        	_unitSystem = ((Integer) o).intValue();
		}
        
        if(bool != null) {
            mConfiguration = (DataExchangeConfiguration)contextMap.get("dataexchange-configuration");
            
            // Both values of the flag build rows the same way, from the mapped data attached to
            // the forecast-dss store.
            if(bool.booleanValue()) {
                try {
                    Map<String, DataStore> dataStoreMap = mConfiguration.getDataStoreMap();
                    DataStore dataStore = dataStoreMap.get("forecast-dss");
                    if(dataStore != null) {
                        Collection<List<XmlSerializable>> mappedDataLists =
                            DataExchangeConfigurationUtil.getMappedData(mConfiguration, dataStore);
                        for(List<XmlSerializable> mappedDataList: mappedDataLists) {
                            MappedData mappedDataDst = null;
                            
                            // The last element of each list is the source-side MappedData. Only
                            // Idss_timeseries sources become rows, and the destination is
                            // whichever side of the Mapping is not the source element.
                            MappedData mappedDataSrc = (MappedData)mappedDataList.get(mappedDataList.size() - 1);
                            
                            if(mappedDataSrc instanceof Idss_timeseries) {
                                Mapping mapping = (Mapping)mappedDataList.get(mappedDataList.size() - 2);
                                if(mappedDataSrc.getElement() == mapping.getMappedDataA().getElement())
                                    mappedDataDst = mapping.getMappedDataB();
                                else
                                    mappedDataDst = mapping.getMappedDataA();
                            }
                            else
                                continue;
                            
                            // Adding one entry to each list in turn keeps row indices aligned
                            // across the parallel lists.
                            mDestRecord.add(mappedDataDst.getDataId());
                            mSrcRecord.add(mappedDataSrc.getDataId());
                            // The location column is filled from the data store that the destination
                            // MappedData refers to.
                            DataStore dataStoreDst = dataStoreMap.get(mappedDataDst.getDataStoreId());
                            // The location shows the destination store's URL as stored, whereas
                            // edits store a path made relative to the project directory.
                            mDestLocation.add(dataStoreDst.getUrl());

                            TimeSeriesTableModel.MappedDataRecord mappedDataRecord = 
                                new TimeSeriesTableModel.MappedDataRecord();
                            mappedDataRecord.mMappedDataList = mappedDataList;
                            mappedDataRecord.src = mappedDataSrc;
                            mappedDataRecord.dest = mappedDataDst;
                            mMappedDataRecord.add(mappedDataRecord);
                        }
                    }
                } catch(DataExchangeXmlException e) {
                    // If reading fails, the rows added before the failure stay in the table.
                    Logger logger = Logger.getLogger(getClass().getName());
                    logger.log(Level.SEVERE, "Failed to read dataexchange configuration.", e);
                }
            }
            else
            {
                // Same row building as the base-data branch above.
                try {
                    Map<String, DataStore> dataStoreMap = mConfiguration.getDataStoreMap();
                DataStore dataStore = dataStoreMap.get("forecast-dss");
                if(dataStore != null) {
                    Collection<List<XmlSerializable>> mappedDataLists =
                            DataExchangeConfigurationUtil.getMappedData(mConfiguration, dataStore);
                    for(List<XmlSerializable> mappedDataList: mappedDataLists) {
                        MappedData mappedDataDst = null;
                        
                        MappedData mappedDataSrc = (MappedData)mappedDataList.get(mappedDataList.size() - 1);
                                         
                        if(mappedDataSrc instanceof Idss_timeseries) {
                            Mapping mapping = (Mapping)mappedDataList.get(mappedDataList.size() - 2);
                            if(mappedDataSrc.getElement() == mapping.getMappedDataA().getElement())
                                mappedDataDst = mapping.getMappedDataB();
                            else
                                mappedDataDst = mapping.getMappedDataA();
                        }
                        else
                            continue;
                        
                        mDestRecord.add(mappedDataDst.getDataId());
                        mSrcRecord.add(mappedDataSrc.getDataId());
                        
                        DataStore dataStoreDst = dataStoreMap.get(mappedDataDst.getDataStoreId());
                        mDestLocation.add(dataStoreDst.getUrl());

                        TimeSeriesTableModel.MappedDataRecord mappedDataRecord = 
                            new TimeSeriesTableModel.MappedDataRecord();
                        mappedDataRecord.mMappedDataList = mappedDataList;
                        mappedDataRecord.src = mappedDataSrc;
                        mappedDataRecord.dest = mappedDataDst;
                        mMappedDataRecord.add(mappedDataRecord);
                    }
                }
                }
                catch(DataExchangeXmlException e) {
                        Logger logger = Logger.getLogger(getClass().getName());
                    logger.log(Level.SEVERE, "Failed to read dataexchange configuration.", e);
                }
            }
        }

        // Fired once after the rebuild, so views refresh even when no rows were found.
        fireTableDataChanged();
    }
}
