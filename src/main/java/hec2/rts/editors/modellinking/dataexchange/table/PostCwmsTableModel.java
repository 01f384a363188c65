/*
 * Keeps one row per record pair, where each pair is a source DSS pathname read from the forecast
 * DSS file and a destination description posted to an Oracle data store. Four lists hold each
 * row's data: mSrcRecord, mSrcLocation, mDestRecord and mMappedDataRecord. addRow and deleteRow
 * change all four together, so one index addresses the same row in each. createMappedDataRecord
 * builds each row's record from the shared configuration: it finds or creates an Oracle store and
 * a "forecast-dss" store, then asks for a mapping between them. setValueAt writes edited record
 * names, and units derived from them, into that mapping's data objects.
 */
package hec2.rts.editors.modellinking.dataexchange.table;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Parameter;
import hec.data.Units;
import hec.data.tx.DescriptionTx;
import hec.dataexchange.services.data.DataExchangeConfigurationUtil;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreFile;
import hec.dataexchange.services.data.DataStoreoracle;
import hec.dataexchange.services.data.Mapping;
import hec.dataexchange.services.data.MappingSet;
import hec.dataexchange.services.data.UnitsSupport;
import hec.dataexchange.services.data.XmlSerializable;
import hec.dataexchange.services.exception.DataExchangeDeleteException;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.DataReference;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTextField;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Table model for posting records from the forecast DSS file
 * to an Oracle (CWMS) database.
 */
public class PostCwmsTableModel extends CwmsTableModel
{
	/**
	 * The two location columns return fixed text whatever the row is, and any column not handled
	 * by the switch shows an empty string.
	 */
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// The column index is turned into a COL constant by its ordinal, so the table's column
		// order must match the order in which COL is declared, and an index outside that range
		// throws.
		switch (COL.values()[columnIndex])
		{
		case SOURCE_RECORD:
			return this.mSrcRecord.get(rowIndex);
		case SOURCE_LOCATION:
			return "forecast.dss"; // always the same one
		case DESTINATION_LOCATION:
			return "Oracle";
		case DESTINATION_RECORD:
			return this.mDestRecord.get(rowIndex);
		}
		return "";
	}

	@Override
	public void addRow()
	{
		// All four lists are appended together to keep them index-aligned; the new row's mapped
		// record is built from the shared configuration.
		mSrcRecord.add("");
		mSrcLocation.add("forecast.dss");		
		mDestRecord.add("");
		MappedDataRecord mappedDataRecord = createMappedDataRecord();
		mMappedDataRecord.add(mappedDataRecord);
		
		this.fireTableDataChanged();
	}

	@Override
	public void deleteRow(int iRow)
	{
		// A negative index means "delete the last row"; on an empty table this gives -1, and the
		// range check below then makes the call do nothing.
		if (iRow < 0)
		{
			iRow = mSrcRecord.size() - 1;
		}
		
		if (iRow > -1 && iRow < mSrcRecord.size())
		{	
			mSrcRecord.remove(iRow);
			mSrcLocation.remove(iRow);
			mDestRecord.remove(iRow);
			// The mapped record is read here but only removed from its list at the end, because
			// the cleanup below needs it.
			MappedDataRecord mappedDataRecord = mMappedDataRecord.get(iRow);
			
			List<XmlSerializable> mappedDataList = mappedDataRecord.mMappedDataList;
			Mapping mapping = null;
			MappingSet mappingSet = null;
			DataExchangeSet dataExchangeSet = null;
			// When the list holds several objects of one kind, the last one found is the one used.
			for (Object obj : mappedDataList)
			{
				if (obj instanceof Mapping)
				{
					mapping = (Mapping) obj;
				}
				else if (obj instanceof MappingSet)
				{
					mappingSet = (MappingSet) obj;
				}
				else if (obj instanceof DataExchangeSet)
				{
					dataExchangeSet = (DataExchangeSet)obj;
				}
			}
			
			if (mappingSet != null && mapping != null)
			{
				for (int i = 0; i < mappingSet.size(); i++)
				{
					// Elements are compared by identity, not by equals, and only the first match
					// is removed from the set.
					if (mapping.getElement() == mappingSet.get(i).getElement())
					{
						mappingSet.remove(i);
						break;
					}
				}
			}

			if (mappingSet != null && dataExchangeSet != null)
			{
				// Once this row's mapping is gone and the set is empty, the whole data exchange
				// set is deleted by its id; if the delete fails it is logged and the row is still
				// removed.
				if (mappingSet.size() == 0)
				{
					// delete the entire set
					try
					{
						mConfiguration.deleteDataExchangeSet(null, dataExchangeSet.getId());
					}
					catch (DataExchangeDeleteException ex)
					{
						Logger logger = Logger.getLogger(this.getClass().getName());
						logger.log(Level.SEVERE, "Deleting DataExchangeSet "+dataExchangeSet.getId()+" failed.",ex);
					}					
				}
			}			
			
			mMappedDataRecord.remove(iRow);
			this.fireTableDataChanged();
		}
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		if (rowIndex >= 0 && rowIndex < mSrcRecord.size())
		{			
			// The type of the value overrides the edited column: a DescriptionTx always updates
			// the destination and a DataReference always updates the source.
			if (aValue instanceof DescriptionTx)
			{
				// switch on this
				columnIndex = COL.DESTINATION_RECORD.ordinal();
			}
			else if (aValue instanceof DataReference)
			{
				// switch on this.
				columnIndex = COL.SOURCE_RECORD.ordinal();					
			}
				
			
			switch (COL.values()[columnIndex])
			{
			case SOURCE_RECORD:
			{
				String srcRecord = "";
				if (aValue instanceof DataReference)
				{
					DataReference dataRef = (DataReference) aValue;
					DSSPathname dssPathName = dataRef.getDSSPathname();
					// Clearing the D part stores the pathname without its date block, so
					// /A/B/FLOW/01JAN2000/1HOUR/F/ becomes /A/B/FLOW//1HOUR/F/.
					dssPathName.setDPart("");
					srcRecord = dssPathName.getPathname();
				}
				else
				{
					srcRecord = aValue.toString();
				}
				// Units stay null when the unit system is not valid or when the C part is not a
				// known parameter, and that null is still passed to setUnits below.
				String units = null;
				if (Units.isValidUnitsSystem(_unitSystem))
				{
					// lookup units for the parameter
					DSSPathname dssPathname = new DSSPathname(srcRecord);
					String cPart = dssPathname.getCPart();
					try
					{
						Parameter p = new Parameter(cPart);
						units = p.getUnitsStringForSystem(_unitSystem);
					}
					catch (DataSetIllegalArgumentException e)
					{
						Logger logger = Logger.getLogger(TimeSeriesTableModel.class.getName());
						logger.log(Level.WARNING, "Unrecognized parameter: "+cPart, e);
					}
				}		
				
				mSrcRecord.set(rowIndex, srcRecord);
				// change the config accordingly.
				MappedDataRecord mappedDataRecord = mMappedDataRecord.get(rowIndex);
				// src is null when no mapping could be created; in that case only the displayed
				// source record changes.
				if (mappedDataRecord != null && mappedDataRecord.src != null)
				{
					mappedDataRecord.src.setDataId(srcRecord);
					if (mappedDataRecord.src instanceof UnitsSupport)
					{
						((UnitsSupport)mappedDataRecord.src).setUnits(units);
					}					
				}				
				break;
			}
			case DESTINATION_RECORD:
			{
				String strPath = null;
				
				if (aValue instanceof DescriptionTx)
				{
					DescriptionTx descriptionTx = (DescriptionTx) aValue;					
					strPath = descriptionTx.toString();					
				}
				else
				{
					strPath = aValue.toString(); // user typed value into cell.
				}				

				// The displayed value is stored before it is parsed, so a description that fails
				// to parse is still shown and still becomes the destination's data id.
				mDestRecord.set(rowIndex, strPath);
				
				String units = null;
				if (Units.isValidUnitsSystem(_unitSystem))
				{
					try
					{
						// Parsing the path as a DescriptionTx yields its parameter, and the
						// parameter gives the units string for the current unit system.
						DescriptionTx descriptionTx = new DescriptionTx(strPath);
						Parameter p = descriptionTx.getParameter();
						units = p.getUnitsStringForSystem(_unitSystem);
					}
					catch (DataSetIllegalArgumentException e)
					{
						Logger logger = Logger.getLogger(this.getClass().getName());
						logger.log(Level.WARNING, "Destination Record is not valid. Six description items delimited by periods are required.", e);
					}
				}
				
				MappedDataRecord mappedDataRecord = mMappedDataRecord.get(rowIndex);
				if (mappedDataRecord != null)
				{
					mappedDataRecord.dest.setDataId(strPath);
					if (mappedDataRecord.dest instanceof UnitsSupport)
					{
						((UnitsSupport)mappedDataRecord.dest).setUnits(units);
					}					
				}
				break;
			}
			}
		}
	}
	
	@Override
	public void setColumnModel(TableColumnModel tcm)
	{
		// The source and destination columns get editors with different type keys,
		// "dss-timeseries" and "cwms-timeseries", and both use the file-chooser renderer.
		TimeSeriesCellEditor destEditor = new TimeSeriesCellEditor("cwms-timeseries", new JTextField(), 1);
		TableColumn tc = tcm.getColumn(COL.DESTINATION_RECORD.ordinal());
		tc.setCellEditor(destEditor);
		tc.setCellRenderer(new TimeSeriesTableModel.FileChooserRenderer()); 
		
		tc = tcm.getColumn(COL.SOURCE_RECORD.ordinal());
		tc.setCellEditor(new TimeSeriesCellEditor("dss-timeseries", new JTextField(), 1));		
		tc.setCellRenderer(new TimeSeriesTableModel.FileChooserRenderer()); 
	}
		
	/**
	 * Get the name of the location
	 * @param iRow
	 * @return The name of the entity that is the source of the model results.
	 */
	@Override
	public String getSourceName(int iRow)
	{
		try
		{
			// If the configuration has a "forecast-dss" store, its URL is returned for every row
			// and the row index is ignored.
			Map<String, DataStore> dataStoreMap = mConfiguration.getDataStoreMap();
			// If the configuration has no "forecast-dss" store, or after an XML exception, the
			// row location list is used.
			DataStore dataStore = dataStoreMap.get("forecast-dss");										
			if (dataStore != null)
			{
				return dataStore.getUrl();
			}
		}
		catch (DataExchangeXmlException ex)
		{
			// An XML error is only printed, and control then falls through to the row's own
			// location.
			ex.printStackTrace();
		}
		
		if (iRow >= 0 && iRow < mSrcLocation.size())
		{
			return mSrcLocation.get(iRow);
		}
		
		return "";
	}
	
	// should invoke this to setup mapping to model output dss file.
	protected MappedDataRecord createMappedDataRecord()
	{		
		// The configuration is the first entry of the row's mapped-data list; the whole list is
		// replaced if a mapping is created below.
		MappedDataRecord mappedDataRecord = new MappedDataRecord();
		
		DataStoreoracle theDataStoreOracle = null;
		
		try
		{
			mappedDataRecord.mMappedDataList.add(mConfiguration);
			Map<String, DataStore> dataStoreMap = mConfiguration.getDataStoreMap();
			// The first Oracle store found while iterating over the map is used.
			for (DataStore dataStore : dataStoreMap.values())
			{
				if (dataStore instanceof DataStoreoracle)
				{
					theDataStoreOracle = (DataStoreoracle) dataStore;
					break;
				}
			}
			
			if (theDataStoreOracle == null)
			{
				// When no Oracle store exists, a new one named "Oracle" is created and given
				// default host, port and SID values.
				theDataStoreOracle = (DataStoreoracle) DataExchangeConfigurationUtil.createNewDataStore(mConfiguration, "oracle", "Oracle");
				if (theDataStoreOracle != null)
				{
					theDataStoreOracle.setPort(1521);
					theDataStoreOracle.setHost("localhost");
					theDataStoreOracle.setSid("CWMS21");
				}
			}
			
			if (_strUrl != null)
			{				
				// _strUrl is split as host:port:sid, so "dbhost:1522:XE" sets host dbhost, port
				// 1522 and SID XE; any part that is left out keeps its current value, and a port
				// that is not a number is logged and ignored.
				String[] strUrls = _strUrl.split(":");
				if (strUrls.length > 0)
				{
					theDataStoreOracle.setHost(strUrls[0]);
				}
				if (strUrls.length > 1)
				{
					try
					{
						int port = Integer.parseInt(strUrls[1]);
						theDataStoreOracle.setPort(port);
					}
					catch (NumberFormatException ex)
					{
						Logger logger = Logger.getLogger(this.getClass().getName());
						logger.log(Level.WARNING, "Could not parse oracle db connection port.", ex);
					}
				}
				if (strUrls.length > 2)
				{
					theDataStoreOracle.setSid(strUrls[2]);
				}
			}
			
			// An existing "forecast-dss" store is reused, and a new DSS file store with that name
			// is created only if none exists.
			DataStore forecastDataStore = dataStoreMap.get("forecast-dss");
			if (forecastDataStore == null)
			{
				forecastDataStore = (DataStoreFile)mConfiguration.newDataStore("dssfile", "forecast-dss"); 
			}
			
			// createMapping may return a list whose last element is not a Mapping, and the cast
			// below assumes it is one; a null list leaves src and dest unset, which setValueAt checks
			// for before setting the source record.
			List<XmlSerializable> theMappingList = DataExchangeConfigurationUtil.createMapping(mConfiguration, theDataStoreOracle, forecastDataStore);
			if (theMappingList != null)
			{
				mappedDataRecord.mMappedDataList = theMappingList;
				// The mapping for this row is taken from the last entry of the returned list.
				Mapping theMapping = (Mapping) theMappingList.get(theMappingList.size()-1);
				
				// src is actually dest in mapping terms
				mappedDataRecord.src = theMapping.getMappedDataB();
				mappedDataRecord.dest = theMapping.getMappedDataA();
			}				
		}
		catch (DataExchangeXmlException ex)
		{
			Logger logger = Logger.getLogger(this.getClass().getName());
			logger.log(Level.SEVERE, "Could not create a MappedData record.", ex);
		}
		// After an XML failure the record still comes back, but its list holds only the
		// configuration and its src and dest are null.
		return mappedDataRecord;
	}	
}
