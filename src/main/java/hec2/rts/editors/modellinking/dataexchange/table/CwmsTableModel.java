/*
 * Table model that loads and edits the data exchange mappings from time series records in the
 * "forecast-dss" data store. fillForm empties the table, reads the unit system, the configuration
 * and an optional database connection from a context map, then adds one row for each mapping whose
 * source is an Icwms_timeseries. For each row it appends in step to the inherited source record,
 * source location and destination record lists and to the list of MappedDataRecord objects, so
 * they stay index-aligned. addRow and createMappedDataRecord build a new Oracle-to-forecast-dss
 * mapping, using the URL read during fillForm for the Oracle host, port and sid. setColumnModel
 * sets the editors and renderers for the two editable record columns.
 */
package hec2.rts.editors.modellinking.dataexchange.table;

import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeConfigurationUtil;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreFile;
import hec.dataexchange.services.data.DataStoreoracle;
import hec.dataexchange.services.data.Icwms_timeseries;
import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.data.Mapping;
import hec.dataexchange.services.data.XmlSerializable;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.db.CatalogDao;
import hec.db.ConnectionFactory;
import hec.db.DataAccessFactory;
import hec.db.DbConnection;
import hec.db.DbConnectionException;
import hec.db.DbIoException;
import hec.db.DbPluginNotFoundException;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTextField;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Table model for CWMS DataExchange configuration.
 *
 */
public class CwmsTableModel extends TimeSeriesTableModel
{
    /**
     * Built in fillForm from the DbConnection in the context map and used there only to open a
     * CatalogDao and read its URL; stays null until a connection is supplied and the factory is
     * created.
     */
    protected DataAccessFactory _dataAccessFactory = null;
    /**
     * Database URL read from the catalog in fillForm; createMappedDataRecord splits it on ":" to
     * set the host, port and sid of the Oracle data store.
     */
    protected String _strUrl = "";

    public CwmsTableModel()
    {
        super();
        
    }

    /**
     * Rebuilds all rows from the context map; when "IS_BASE_DATA" is missing only the clearing,
     * the unit system and the change event take effect.
     */
    @Override
    public void fillForm(Map<Object, Object> contextMap, LinkedList<Object> selectedPath)
    {
        // Emptying first keeps a repeated call from adding the same mappings twice.
        clear();
        
        Object o = contextMap.get("UNIT_SYSTEM");
        
        // A unit system entry that is missing or not an Integer leaves the previous _unitSystem in
        // place.
        if (o instanceof Integer)
        {
            _unitSystem = (Integer)o;
        } 

        Boolean bool = (Boolean)contextMap.get("IS_BASE_DATA");
        if (bool != null)
        {
            // Must be set before either loading branch, which both read the data store map from
            // it.
            mConfiguration = (DataExchangeConfiguration)contextMap.get("dataexchange-configuration");

            // The connection is stored under its class object as the key, not under a string key.
            Object obj = contextMap.get(DbConnection.class);
            if (obj != null)
            {
                DbConnection dbConnection = (DbConnection)obj;
                try
                {
                    // Build a CWMS Dao wrapper around the database
                    _dataAccessFactory = ConnectionFactory.newInstance(dbConnection);
                    // Connecting only when not yet connected lets an already open connection be
                    // reused.
                    if (!_dataAccessFactory.isConnected())
                    {
                        _dataAccessFactory.connect();
                    }
                }
                catch (DbPluginNotFoundException e1)
                {
                    Logger logger = Logger.getLogger(this.getClass().getName());
                    logger.log(Level.SEVERE, "No DbPlugin found.", e1);
                }
                catch (DbConnectionException e)
                {
                    Logger logger = Logger.getLogger(this.getClass().getName());
                    logger.log(Level.SEVERE, "database connection failed.", e);
                }

                // If the factory could not be created above, _dataAccessFactory may still be null and
                // the URL lookup is skipped.
                if (_dataAccessFactory != null)
                try (CatalogDao tsDao = _dataAccessFactory.getDao(CatalogDao.class,
                         _dataAccessFactory.getPooledConnection()))
                {
                    // The try-with-resources closes the CatalogDao as soon as the URL is read.
                    _strUrl = tsDao.getUrl();
                    
                }
                catch (DbConnectionException e)
                {
                    Logger logger = Logger.getLogger(this.getClass().getName());
                    logger.log(Level.SEVERE, "database connection failed.", e);
                }
                catch (DbIoException e1)
                {
                    Logger logger = Logger.getLogger(this.getClass().getName());
                    logger.log(Level.SEVERE, "getDAO failed.", e1);
                }
            }

            // True and false take the same steps, so the flag decides only whether rows are loaded
            // at all.
            if (bool.booleanValue())
            {
                try
                {
                    Map<String, DataStore> dataStoreMap = mConfiguration.getDataStoreMap();
                    // With no "forecast-dss" store nothing is loaded and the table stays empty.
                    DataStore dataStore = dataStoreMap.get("forecast-dss");
                    if (dataStore != null)
                    {
                        // Each list is read as a chain whose last element is the source MappedData
                        // and whose second to last element is the Mapping that links it.
                        Collection<List<XmlSerializable>> mappedDataLists = DataExchangeConfigurationUtil.getMappedData(mConfiguration, dataStore);
                        for(List<XmlSerializable> mappedDataList : mappedDataLists)
                        {
                            MappedData mappedDataDst = null;
                            MappedData mappedDataSrc = (MappedData)mappedDataList.get(mappedDataList.size()-1);
                            // Sources of any other type are skipped and get no row.
                            if (!(mappedDataSrc instanceof Icwms_timeseries))
                            {
                                continue;
                            }
                            
                            Mapping mapping = (Mapping)mappedDataList.get(mappedDataList.size()-2);
                            // Elements are compared by identity: if the source's element is the
                            // same object as side A's, side B is the destination; otherwise side A
                            // is.
                            if (mappedDataSrc.getElement() == mapping.getMappedDataA().getElement())
                            {
                                mappedDataDst = mapping.getMappedDataB();
                            }
                            else
                            {
                                mappedDataDst = mapping.getMappedDataA();
                            }
                            
                            // These three appends and the record append below happen together for
                            // each row, so index i in every list refers to the same mapping.
                            mDestRecord.add(mappedDataDst.getDataId());
                            
                            mSrcRecord.add(mappedDataSrc.getDataId());
                            
                            // The source location shown is the id of the data store the source
                            // MappedData belongs to.
                            DataStore dataStoreSrc = dataStoreMap.get(mappedDataSrc.getDataStoreId());
                            mSrcLocation.add(dataStoreSrc.getId());
                            
                            // The record keeps the whole chain as well as both ends so that later
                            // edits can reach the Mapping.
                            MappedDataRecord mappedDataRecord = new MappedDataRecord();
                            mappedDataRecord.mMappedDataList = mappedDataList;
                            mappedDataRecord.src = mappedDataSrc;
                            mappedDataRecord.dest = mappedDataDst;
                            mMappedDataRecord.add(mappedDataRecord);
                        }
                    }
                }
                catch (DataExchangeXmlException e)
                {
                    Logger logger = Logger.getLogger(this.getClass().getName());
                    logger.log(Level.SEVERE, "Failed to read dataexchange configuration.", e);
                }
            }
            else
            {
                try
                {
                    Map<String, DataStore> dataStoreMap = mConfiguration.getDataStoreMap();
                    DataStore dataStore = dataStoreMap.get("forecast-dss");
                    
                    if (dataStore != null)
                    {
                        Collection<List<XmlSerializable>> mappedDataLists = DataExchangeConfigurationUtil.getMappedData(mConfiguration, dataStore);
                        
                        for(List<XmlSerializable> mappedDataList : mappedDataLists)
                        {
                            MappedData mappedDataDst = null;
                            MappedData mappedDataSrc = (MappedData)mappedDataList.get(mappedDataList.size()-1);
                            if (!(mappedDataSrc instanceof Icwms_timeseries))
                            {
                                continue;
                            }
                            
                            Mapping mapping = (Mapping)mappedDataList.get(mappedDataList.size()-2);
                            if (mappedDataSrc.getElement() == mapping.getMappedDataA().getElement())
                            {
                                mappedDataDst = mapping.getMappedDataB();
                            }
                            else
                            {
                                mappedDataDst = mapping.getMappedDataA();
                            }

                            mDestRecord.add(mappedDataDst.getDataId());
                            
                            mSrcRecord.add(mappedDataSrc.getDataId());
                            
                            DataStore dataStoreSrc = dataStoreMap.get(mappedDataSrc.getDataStoreId());
                            mSrcLocation.add(dataStoreSrc.getId());
                            
                            MappedDataRecord mappedDataRecord = new MappedDataRecord();
                            mappedDataRecord.mMappedDataList = mappedDataList;
                            mappedDataRecord.src = mappedDataSrc;
                            mappedDataRecord.dest = mappedDataDst;
                            mMappedDataRecord.add(mappedDataRecord);
                        }
                    }
                }
                catch (DataExchangeXmlException e)
                {
                    Logger logger = Logger.getLogger(this.getClass().getName());
                    logger.log(Level.SEVERE, "Failed to read dataexchange configuration.", e); 
                }
            }
        }
        // Fired even when nothing was loaded, so the view drops any rows that clear() removed.
        fireTableDataChanged();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int colIndex)
    {
        // Only the source and destination record columns can be edited; colIndex must be a valid
        // COL ordinal or the array lookup throws.
        COL colValue = COL.values()[colIndex];
        return (colValue == COL.SOURCE_RECORD || colValue == COL.DESTINATION_RECORD);
    }

    @Override
    public void addRow()
    {
        // A new row starts with empty records and "Oracle" as its location, matching the Oracle
        // store that createMappedDataRecord links.
        mSrcRecord.add("");
        mSrcLocation.add("Oracle");
        mDestRecord.add("");
        MappedDataRecord mappedDataRecord = null;
        
        // The new record is appended right after the three list entries, keeping all row lists the
        // same length.
        mappedDataRecord = createMappedDataRecord();
        mMappedDataRecord.add(mappedDataRecord);
        fireTableDataChanged();
    }

    @Override
    protected MappedDataRecord createMappedDataRecord()
    {
        // Builds a record whose mapping links an Oracle store to the "forecast-dss" store,
        // creating either store if the configuration lacks it; any DataExchangeXmlException is
        // logged and the partly built record is still returned.
        MappedDataRecord mappedDataRecord = new MappedDataRecord();
        
        DataStoreoracle theDataStoreOracle = null;
		// The configuration goes into the new record's list first; it is kept only if
		// createMapping returns null.
		try {
			((List)mappedDataRecord.mMappedDataList).add(mConfiguration);
	        
	        Map<String, DataStore> dataStoreMap = mConfiguration.getDataStoreMap();
	        // The first DataStoreoracle met in the map's value order is used, so with several
	        // Oracle stores only one is ever linked.
	        for (DataStore dataStore : dataStoreMap.values())
	        {
	        	if (dataStore instanceof DataStoreoracle)
	        	{
	        		theDataStoreOracle = (DataStoreoracle)dataStore;
	        		break;
	        	}
	        }
	        
	        if (theDataStoreOracle == null)
	        {
	        	// A newly created Oracle store gets a default port, host and sid here, which the
	        	// URL parts below then override.
	        	theDataStoreOracle = (DataStoreoracle)DataExchangeConfigurationUtil.createNewDataStore(mConfiguration, "oracle", "Oracle");
	        	if (theDataStoreOracle != null)
	        	{
	        		theDataStoreOracle.setPort(1521);
	        		theDataStoreOracle.setHost("localhost");
	        		theDataStoreOracle.setSid("CWMS21");
	        	}
	        }
	        
	        // A URL such as "host1:1234:db1" sets host "host1", port 1234 and sid "db1"; "host1"
	        // alone sets only the host.
	        if (_strUrl != null)
	        {
	            // url is expected as host:port:sid
	            String strUrls[] = _strUrl.split(":");
	            if (strUrls.length > 0)
	            {
	            	theDataStoreOracle.setHost(strUrls[0]);
	            }
	
	            if (strUrls.length > 1)
	            {
	                try
	                {
	                    // A port part that is not a number, as in "host1:x", is logged and the
	                    // port set earlier is kept.
	                    int port = Integer.parseInt(strUrls[1]);
	                    theDataStoreOracle.setPort(port);
	                }
	                catch (NumberFormatException e)
	                {
	                    Logger logger = Logger.getLogger(this.getClass().getName());
	                    logger.log(Level.WARNING, "Could not parse oracle db connection port.", e);
	                }
	            }
	            
	            if (strUrls.length > 2)
	            {
	            	theDataStoreOracle.setSid(strUrls[2]);
	            }
	        }

	        // A missing "forecast-dss" store is created here as a "dssfile" store so the mapping
	        // has a destination.
	        DataStore forecastDataStore = dataStoreMap.get("forecast-dss");
	        if (forecastDataStore == null)
	        {
	        	forecastDataStore = (DataStoreFile)mConfiguration.newDataStore("dssfile", "forecast-dss");
	        }
	        
	        // On success this chain replaces the record's list, so the configuration added at the
	        // start is dropped.
	        List<XmlSerializable> theMappingList = DataExchangeConfigurationUtil.createMapping(mConfiguration, theDataStoreOracle, forecastDataStore);
	        if (theMappingList != null)
	        {
	        	mappedDataRecord.mMappedDataList = theMappingList;
	        	// The last element of the chain is the new Mapping; its A side becomes the source
	        	// and its B side the destination.
	        	Mapping theMapping = (Mapping)theMappingList.get(theMappingList.size()-1);
	        	mappedDataRecord.src = theMapping.getMappedDataA();
	        	mappedDataRecord.dest = theMapping.getMappedDataB();
	        }
		} catch (DataExchangeXmlException e) {
			Logger logger = Logger.getLogger(this.getClass().getName());
            logger.log(Level.SEVERE, "Could not create a MappedData record.", e);
		}
        
        // If createMapping returned null, src and dest are left as the new record had them.
        return mappedDataRecord;
    }
    
    @Override
    public void setColumnModel(TableColumnModel tcm)
    {
        // Columns are found by COL ordinal, so the order of COL must match the column order of the
        // given model; the source column edits "cwms-timeseries" records and the destination
        // column "dss-timeseries" records.
        TimeSeriesCellEditor srcEditor = new TimeSeriesCellEditor("cwms-timeseries", new JTextField(), 1);
        TableColumn tc = tcm.getColumn(COL.SOURCE_RECORD.ordinal());
        tc.setCellEditor(srcEditor);
        tc.setCellRenderer(new TimeSeriesTableModel.FileChooserRenderer());
        
        tc = tcm.getColumn(COL.DESTINATION_RECORD.ordinal());
        tc.setCellEditor(new TimeSeriesCellEditor("dss-timeseries", new JTextField(), 1));
        tc.setCellRenderer(new TimeSeriesTableModel.FileChooserRenderer());
    }
}
