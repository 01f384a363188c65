/*
 * Backs a four-column Swing table in which each row maps a source DSS time-series record to a
 * record in the forecast DSS store, and keeps a data-exchange configuration in step with the
 * table. Four parallel lists hold, per row, the source record, the source location, the
 * destination record and a MappedDataRecord, and every row operation must change all four at the
 * same index. createMappedDataRecord dereferences mConfiguration, which only fillForm sets from
 * the context map, so fillForm must run before rows are added. fillForm rebuilds rows from
 * existing mappings, addRow and the insert methods create a new mapping per row, setValueAt writes
 * edits into the mapped data, and deleteRow removes the row's mapping and any exchange set it
 * leaves empty.
 */
package hec2.rts.editors.modellinking.dataexchange.table;

import hec.data.DataSetIllegalArgumentException;
import hec.data.tx.DSSTimeSeries;
import hec.data.tx.DescriptionTx;
import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeConfigurationUtil;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreFile;
import hec.dataexchange.services.data.DataStoreRef;
import hec.dataexchange.services.data.Idss_timeseries;
import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.data.Mapping;
import hec.dataexchange.services.data.MappingSet;
import hec.dataexchange.services.data.XmlSerializable;
import hec.dataexchange.services.exception.DataExchangeDeleteException;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.dataexchange.services.factories.DataStoreFactory;
import hec.dataexchange.services.factories.MappedDataFactory;
import hec.dataexchange.services.factories.MappingDataStoreFactoryUtil;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.DataReference;

import hec2.rts.model.Forecast;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;
import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

public class ExchangeTimeSeriesTableModel extends TimeSeriesTableModel
{
	protected Forecast	mForecast				= null;
	
	// columns labels for the table view
	public static enum COL
	{
		SOURCE_LOCATION("Name"),
		SOURCE_RECORD("Record"),
		DESTINATION_LOCATION("Name"),
		DESTINATION_RECORD("Record");
		
		private final String _name;
		
		COL(String name)
		{
			_name=name; 
		}
		
		public String getColumnName()
		{
			return _name;
		}
	}

	/**
	 * Index-aligned per row: entry i of each list describes row i, and getRowCount reads
	 * mSrcRecord's size.
	 */
	protected List<String> mSrcRecord = new ArrayList<String>();
	protected List<String> mSrcLocation = new ArrayList<String>();
	protected List<String> mDestRecord = new ArrayList<String>();
	/**
	 * Per-row handle on the configuration objects behind that row; its src and dest are where
	 * setValueAt writes data ids.
	 */
	protected List<MappedDataRecord> mMappedDataRecord = new ArrayList<MappedDataRecord>();
	protected DataExchangeConfiguration mConfiguration;
	
	/**
	 * Taken from the UNIT_SYSTEM context entry in fillForm, and left unchanged when that entry is
	 * absent or not an Integer.
	 */
	protected int _unitSystem=0;
	
	@Override
	public int getColumnCount() 
	{ 
		COL[] values=COL.values();
		return values.length;
	}

	@Override
	public String getColumnName(int column)
	{
		// Out-of-range indexes yield null rather than throwing.
		if (column<0)
			return null;
	
		COL[] values=COL.values();
		
		if (column>=values.length)
			return null;
		
		return COL.values()[column].getColumnName();
	}
	
	@Override
	public void addRow(Vector newRow)
	{
		// The supplied row data is ignored; the new row starts blank with its own fresh mapping.
		addRow();
	}
	
	@Override
	public void insertRow(int row, Vector rowData)
	{
		// Blank strings keep the lists aligned, and the empty destination lets a later source edit
		// fill it in automatically.
		mSrcRecord.add(row, "");
		mSrcLocation.add(row, "");
		mDestRecord.add(row, "");
		MappedDataRecord mappedDataRecord = createMappedDataRecord();
		mMappedDataRecord.add(row,mappedDataRecord);

		fireTableDataChanged();
	}
	
	@Override
	public void setForecast(Forecast forecast)
	{
		this.mForecast = forecast;
	}
	
	@Override
	public void insertRows(int startRow, int cnt, Vector rowData)
	{
		// Every pass inserts at startRow, pushing earlier blanks down; the inserted rows are
		// identical, so order doesn't matter. Each gets its own mapping, so a cnt of 3 adds three
		// mappings to the configuration.
		for (int idx = 0; idx < cnt; idx++)
		{
			mSrcRecord.add(startRow, "");
			mSrcLocation.add(startRow, "");
			mDestRecord.add(startRow, "");
			MappedDataRecord mappedDataRecord = createMappedDataRecord();
			mMappedDataRecord.add(startRow, mappedDataRecord);
		}

		fireTableDataChanged();
	}
	
	@Override
	public int getRowCount() 
	{
		return mSrcRecord.size();
	}
		
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		// Rows outside 0..size-1 are ignored without error.
		if ((rowIndex < 0) || (rowIndex >= mSrcRecord.size()))
			return;
		
		// A DataReference carries both a file and a pathname, so a value dropped on a Name column
		// is handled as an edit of the matching Record column; for the source, that case also
		// updates the location from the reference's file.
		if(aValue instanceof DataReference)
		{
			if (columnIndex == COL.SOURCE_LOCATION.ordinal())
			{
				columnIndex = COL.SOURCE_RECORD.ordinal();
			}
			else if (columnIndex == COL.DESTINATION_LOCATION.ordinal())
			{
				columnIndex = COL.DESTINATION_RECORD.ordinal();
			}
		}
		
		switch (COL.values()[columnIndex])
		{
			case SOURCE_LOCATION:
			{
				// The location compared and stored is the path relative to the project directory.
				String oldName = mSrcLocation.get(rowIndex);
				String strFullFileName = aValue.toString();
				String strProject = com.rma.model.Project.getCurrentProject().getProjectDirectory();
				String strFileName = RMAIO.getRelativePath(strProject, strFullFileName, false, false);
				// The raw text is stored first; when the relative path equals the old entry, this
				// raw text is what remains.
				mSrcLocation.set(rowIndex, aValue.toString());
				MappedDataRecord mappedDataRecord = mMappedDataRecord.get(rowIndex);

				// is the name already in the table
				// note: someone might go to the name column to change the
				// record column if their location does not appear in this list
				if (!strFileName.equals(oldName))
				{
					// we have a new name or new location, create a source
					// DataStore
					mSrcLocation.set(rowIndex, strFileName);

					// create a source connection
					String lookupPath = "dataexchange/datastore/dssfile";
					Lookup lookup = Lookups.forPath(lookupPath);

					Collection<? extends DataStoreFactory> dataStoreFactories = lookup
							.lookupAll(DataStoreFactory.class);
				
					// Takes the first DataStoreFactory registered under the dssfile lookup path;
					// the new store's id is the file name without its extension.
					DataStoreFactory dataStoreFactory=(DataStoreFactory)dataStoreFactories.toArray()[0];
					DataStoreFile dataStoreFile = (DataStoreFile)dataStoreFactory.newInstance();
					dataStoreFile.setDssFilePath(strFileName);
					String fileName = RMAIO.getFileNameNoExtension(strFileName);
					dataStoreFile.setId(fileName);
									
					// Repoints this row's configuration objects at the new file store.
					DataExchangeConfigurationUtil.changeDataStore(mappedDataRecord.mMappedDataList, dataStoreFile);
				}
				break;
			}
			case SOURCE_RECORD:
			{
				String srcRecord ="";
				
				if(aValue instanceof DataReference)
				{
					DataReference dataRef = (DataReference)aValue;
					DSSPathname dssPathName = dataRef.getDSSPathname();
					// Clearing the DSS D part keeps the stored record independent of a block start
					// date.
					dssPathName.setDPart("");
					srcRecord = dssPathName.getPathname();

					// is the name already in the table
					// note: someone might go to the name column to change the
					// record column if their location does not appear in this list
					String oldName = mSrcLocation.get(rowIndex);
					String strFullFileName= dataRef.getFilename();
					String strProject = com.rma.model.Project.getCurrentProject().getProjectDirectory();
					String strFileName = RMAIO.getRelativePath(strProject, strFullFileName, false, false);
					MappedDataRecord mappedDataRecord = mMappedDataRecord.get(rowIndex);
					
					// is the name already in the table
					// note: someone might go to the name column to change the
					// record column if their location does not appear in this list
					if (!strFileName.equals(oldName))
					{	
						// we have a new name or new location, create a source
						// DataStore
						mSrcLocation.set(rowIndex, strFileName);

						// create a source connection
						String lookupPath = "dataexchange/datastore/dssfile";
						Lookup lookup = Lookups.forPath(lookupPath);

						Collection<? extends DataStoreFactory> dataStoreFactories = lookup
								.lookupAll(DataStoreFactory.class);
					
						DataStoreFactory dataStoreFactory=(DataStoreFactory)dataStoreFactories.toArray()[0];
						DataStoreFile dataStoreFile = (DataStoreFile)dataStoreFactory.newInstance();
						dataStoreFile.setDssFilePath(strFileName);
						String fileName = RMAIO.getFileNameNoExtension(strFileName);
						dataStoreFile.setId(fileName);
						
						DataExchangeConfigurationUtil.changeDataStore(mappedDataRecord.mMappedDataList, dataStoreFile);
					}
				}
				else
				{
					srcRecord = aValue.toString();
					mSrcRecord.set(rowIndex, aValue.toString());
				}
				
				mSrcRecord.set(rowIndex, srcRecord);
				String destRecord = mDestRecord.get(rowIndex);
				MappedDataRecord mappedDataRecord = mMappedDataRecord.get(rowIndex);

				// src is null when createMappedDataRecord hit an exception and returned a partial
				// record; the table text still updates.
				if (mappedDataRecord != null && mappedDataRecord.src != null)
				{
					mappedDataRecord.src.setDataId(srcRecord);
				}
				// if empty set the destination record
				if (destRecord.isEmpty())
				{
					DescriptionTx description = null;
					
					try
					{
						description = new DescriptionTx(srcRecord);
						// The default destination pathname is derived from the parsed source
						// record; the table is refreshed here because the destination cell changed
						// too.
						String destPath = DSSTimeSeries.getDefaultPathname(description);
						mDestRecord.set(rowIndex, destPath);

						if (mappedDataRecord != null && mappedDataRecord.dest != null)
						{
							mappedDataRecord.dest.setDataId(destPath);
						}
						
						fireTableDataChanged();
					}
					catch (DataSetIllegalArgumentException e)
					{
						// enum/tw/lw/interval parts do not conform to the standard
						mDestRecord.set(rowIndex, srcRecord);
						// Falls back to mirroring the source pathname, so the destination is not
						// left empty once a source is chosen.
						if (mappedDataRecord != null && mappedDataRecord.dest != null)
						{
							mappedDataRecord.dest.setDataId(srcRecord);
						}
						fireTableDataChanged();
					}
				}
				break;
			}
			case DESTINATION_RECORD:
			{
				// Same D-part clearing as the source record, but a DataReference's file is not
				// read here; the destination location column is fixed.
				String strPath=null;
				
				if (aValue instanceof DataReference)
				{
					DataReference dataRef = (DataReference)aValue;
					DSSPathname dssPathName = dataRef.getDSSPathname();
					dssPathName.setDPart("");
					strPath = dssPathName.getPathname();
				}
				else
				{
					strPath = aValue.toString();
				}
				
				// This sets the table text and the mapped destination data id, and control falls
				// through to default.
				mDestRecord.set(rowIndex, strPath);
				MappedDataRecord mappedDataRecord = mMappedDataRecord.get(rowIndex);
				if (mappedDataRecord != null && mappedDataRecord.dest != null)
				{
					mappedDataRecord.dest.setDataId(strPath);
				}
			}
			default:
				break;
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// An out-of-range column index throws from the array access. The destination location is a
		// constant because each row's destination is the forecast-dss store.
		switch(COL.values()[columnIndex])
		{
			case SOURCE_LOCATION: return mSrcLocation.get(rowIndex);
			case SOURCE_RECORD: return mSrcRecord.get(rowIndex);
			case DESTINATION_RECORD: return mDestRecord.get(rowIndex);
			case DESTINATION_LOCATION: return "forecast.dss";
			default: return "";
		}
	}

	@Override
	public boolean isCellEditable(int rowIndex, int colIndex)
	{
		COL colValue = COL.values()[colIndex];

		// The destination location is read-only, matching its constant value in getValueAt.
		return ((colValue == COL.SOURCE_LOCATION) || (colValue == COL.SOURCE_RECORD) || (colValue == COL.DESTINATION_RECORD));
	}
	
	@Override
	public void deleteRow(int iRow)
	{
		// A negative index means the last row; on an empty table that gives -1 and the next check
		// returns.
		if (iRow < 0)
		{
			iRow = mSrcRecord.size() - 1;
		}
		if ((iRow <= -1) || (iRow >= mSrcRecord.size()))
		{
			return;
		}
		// The string lists are trimmed first, but mMappedDataRecord is removed only at the end, so
		// get(iRow) below still reaches the deleted row's record.
		mSrcRecord.remove(iRow);
		mSrcLocation.remove(iRow);
		mDestRecord.remove(iRow);
		MappedDataRecord mappedDataRecord = mMappedDataRecord.get(iRow);
		
		// Offsets from the end match the layout createMappedDataRecord builds (configuration,
		// exchange set, mapping set, mapping, source mapped data): size-2 is the mapping, size-3
		// its mapping set and size-4 the exchange set. Rows loaded by fillForm must share this
		// layout.
		List<XmlSerializable> mappedDataList = mappedDataRecord.mMappedDataList;
		Mapping mapping = (Mapping)mappedDataList.get(mappedDataList.size() - 2);
		MappingSet mappingSet = (MappingSet)mappedDataList.get(mappedDataList.size() - 3);
		
		for (int k=0; k < mappingSet.size(); k++)
		{
			// Mappings are matched by identity of their underlying element, and only the first
			// match is removed.
			if (mapping.getElement() == mappingSet.get(k).getElement())
			{
				mappingSet.remove(k);
				break;
			}
		}
		
		if (mappingSet.size() == 0)
		{
			// no mappings left, remove the empty exchange set
			DataExchangeSet dataExchangeSet = (DataExchangeSet)mappedDataList.get(mappedDataList.size() - 4);
			
			// A failed deletion is logged and the row is still removed from the table.
			try
			{
				mConfiguration.deleteDataExchangeSet(null, dataExchangeSet.getId());
			}
			catch (DataExchangeDeleteException e)
			{
				Logger logger = Logger.getLogger(this.getClass().getName());
				logger.log(Level.SEVERE, "Deleting DataExchangeSet " + dataExchangeSet.getId() + " failed.", e);
			}
		}
		
		mMappedDataRecord.remove(iRow);
		fireTableDataChanged();
	}
	
	@Override
	protected MappedDataRecord createMappedDataRecord()
	{
		// The list is filled in the order configuration, exchange set, mapping set, mapping,
		// source mapped data; deleteRow reads it by offset from the end. On a
		// DataExchangeXmlException the record comes back with a shorter list and null src and
		// dest.
		MappedDataRecord mappedDataRecord = new MappedDataRecord();
		
		try
		{		
			DataStoreFile theDataStoreFile = null, dataStoreFile;
			DataExchangeSet theDataExchangeSet = null;
			
			mappedDataRecord.mMappedDataList.add(mConfiguration);
			
			Map<String, DataStore> dataStoreMap = mConfiguration.getDataStoreMap();
			Collection<DataStore> dataStores = dataStoreMap.values();
			
			Iterator<DataStore> iDataStore = dataStores.iterator();
			
			// Reuses the first file store whose DSS path is empty, meaning one not yet pointed at
			// a file.
			while (iDataStore.hasNext())
			{
				DataStore dataStore = iDataStore.next();
				
				if (!(dataStore instanceof DataStoreFile))
					continue;
				
				dataStoreFile = (DataStoreFile)dataStore;
				
				if (dataStoreFile.getDssFilePath().equals(""))
				{
					theDataStoreFile = dataStoreFile;
					break;
				}
			}
			
			if (theDataStoreFile == null)
			{
				// we need to create a new DataStoreFile to connect to source
				
				int nId = 0;
				// Ids are tried as Unassigned, Unassigned1, Unassigned2 and so on until one is
				// free; with Unassigned and Unassigned1 taken, the new store is Unassigned2.
				String strId = "Unassigned";
				
				// find a non used ID
				while (mConfiguration.containsDataStore(strId))
				{
					nId++;
					strId = "Unassigned" + Integer.toString(nId);
				}
						
				theDataStoreFile = (DataStoreFile)mConfiguration.newDataStore("dssfile", strId);
			}
			
			// the destination is on the same DataStore so search for the first match
			
			DataStore forecastDataStore = dataStoreMap.get("forecast-dss");
			
			// The forecast store is always keyed forecast-dss, the same key fillForm looks up.
			if (forecastDataStore == null)
			{
				forecastDataStore = (DataStoreFile)mConfiguration.newDataStore("dssfile", "forecast-dss");
			}
			
			// find the first match looking for a pair mapping to the forecast
			
			List<DataExchangeSet> dataExchangeSetList = (List<DataExchangeSet>)mConfiguration.getDataExchangeSetList();
			
			// Accepts an exchange set linking the placeholder and forecast stores in either
			// orientation, A to B or B to A; the first such set is reused, so rows on the same
			// pair of stores share one set.
			for (DataExchangeSet dataExchangeSet : dataExchangeSetList)
			{
				DataStoreRef dataStoreRefA =dataExchangeSet.getDataStoreRefA();
				DataStoreRef dataStoreRefB =dataExchangeSet.getDataStoreRefB();
				
				if (dataStoreRefA.getId().equals(theDataStoreFile.getId()))
				{
					if (!dataStoreRefB.getId().equals(forecastDataStore.getId()))
					{
						continue;
					}
					
					theDataExchangeSet = dataExchangeSet;
					break;
				}
				else if (dataStoreRefB.getId().equals(forecastDataStore.getId()))
				{
					if (!dataStoreRefA.getId().equals(theDataStoreFile.getId()))
					{
						continue;
					}
					
					theDataExchangeSet = dataExchangeSet;
					break;
				}
			}
			
			if (theDataExchangeSet == null)
			{
				// create a new DataExchangeSet
					
				int nId = 0;
				// Exchange set ids are the smallest free non-negative integer as a string: with 0
				// and 1 taken, the new set gets 2. Store A is set to the source store and B to the
				// forecast store.
				String strId = Integer.toString(nId);
				
				// find a non used ID
				while (mConfiguration.containsDataExchangeSet(null, strId))
				{
					nId++;
					strId = Integer.toString(nId);
				}
						
				// creates a data exchange set to match the mapping
				
				theDataExchangeSet = (DataExchangeSet)mConfiguration.newDataExchangeSet(null, strId, "ts-dataexchange-set");
				theDataExchangeSet.setDataStoreRefA(mConfiguration.getDataStoreMap(), theDataStoreFile.getDataStoreRef());
				theDataExchangeSet.setDataStoreRefB(mConfiguration.getDataStoreMap(), forecastDataStore.getDataStoreRef());
			}
			
			mappedDataRecord.mMappedDataList.add(theDataExchangeSet);
			MappingSet mappingSet = (MappingSet)theDataExchangeSet.getMappingSet();
 			mappedDataRecord.mMappedDataList.add(mappingSet);
			
			// Each row gets its own new mapping in the set, which deleteRow later removes by
			// element identity.
			Mapping mapping = (Mapping)mappingSet.newMapping();
			mappedDataRecord.mMappedDataList.add(mapping);
			
			Collection<MappedDataFactory> mappedDataFactories = MappingDataStoreFactoryUtil.findMappedDataFactoriesForMapping("ts-mapping");
			Iterator<MappedDataFactory> mappedDataIterator = mappedDataFactories.iterator();
			MappedDataFactory theMappedDataFactory = null;
					
			// The loop doesn't stop at a match, so the last factory of type dss-timeseries is the
			// one used.
			while(mappedDataIterator.hasNext())
			{
				MappedDataFactory mappedDataFactory = mappedDataIterator.next();
				
				String strType = mappedDataFactory.getInstanceType();
				
				if ("dss-timeseries".equals(strType))
				{
					theMappedDataFactory = mappedDataFactory;
				}
			}
			
			Idss_timeseries mappedDataA = (Idss_timeseries)theMappedDataFactory.newInstance();
			Idss_timeseries mappedDataB = (Idss_timeseries)theMappedDataFactory.newInstance();
			
			// Both sides start with empty pathnames that setValueAt later fills through src and
			// dest. Only the source side is appended to the list, making it the last element that
			// deleteRow expects.
			mappedDataA.setPathname("");
			mappedDataA.setDataStoreId(theDataStoreFile.getId());
			
			mappedDataB.setPathname("");
			mappedDataB.setDataStoreId(forecastDataStore.getId());
			
			mapping.setMappedDataA(mappedDataA);
			mapping.setMappedDataB(mappedDataB);
			
			mappedDataRecord.mMappedDataList.add(mappedDataA);
			
			mappedDataRecord.src = mappedDataA;
			mappedDataRecord.dest = mappedDataB;
			
			return mappedDataRecord; 
		}
		catch (DataExchangeXmlException e)
		{
			Logger logger = Logger.getLogger(this.getClass().getName());
			logger.log(Level.SEVERE, "Could not create a MappedData record.", e);
		}
		
		return mappedDataRecord;
	}
	
	@Override
	public void addRow() 
	{
		mSrcRecord.add(new String(""));
		mSrcLocation.add(new String(""));
		mDestRecord.add(new String(""));
		MappedDataRecord mappedDataRecord = createMappedDataRecord();
		mMappedDataRecord.add(mappedDataRecord);
		
		fireTableDataChanged();
	}

	public String getSourceName(int iRow, int iCol)
	{
		// Out-of-range rows yield an empty string rather than throwing.
		if ((iRow >= 0) && (iRow < mSrcLocation.size()))
		{
			return mSrcLocation.get(iRow);
		}
		
		return "";
	}
		
	@Override
	public void clear()
	{
		// No table event is fired here; fillForm fires one after reloading.
		mSrcRecord.clear();
		mSrcLocation.clear();
		mDestRecord.clear();
		mMappedDataRecord.clear();
	}
	
	@Override
	public void fillForm(Map<Object, Object> contextMap, LinkedList<Object> selectedPath)
	{
		clear();
		// IS_BASE_DATA chooses the direction. When it is absent, mConfiguration keeps its previous
		// value and the table is left empty.
		Boolean bool = (Boolean)contextMap.get("IS_BASE_DATA");
		Object o = contextMap.get("UNIT_SYSTEM");
		if ( o instanceof Integer )
			_unitSystem = (Integer)o;
		if (bool != null)
		{
			mConfiguration = (DataExchangeConfiguration)contextMap.get("dataexchange-configuration");

			if (bool)
			{
				try
				{
					// this is the list of source data
					// to forecast.dss
					Map<String, DataStore> dataStoreMap = mConfiguration.getDataStoreMap();
					DataStore dataStore = dataStoreMap.get("forecast-dss");

					if (dataStore != null)
					{
						// Each list is read as one mapping touching the forecast store, with the
						// mapped data last and its mapping second to last, the same layout
						// deleteRow relies on.
						Collection<List<XmlSerializable>> mappedDataLists = DataExchangeConfigurationUtil.getMappedData(mConfiguration, dataStore);
						Iterator<List<XmlSerializable>> iMappedDataLists = mappedDataLists.iterator();

						while (iMappedDataLists.hasNext())
						{
							MappedData mappedDataSrc;
							MappedData mappedDataDst = null;
							List<XmlSerializable> mappedDataList = iMappedDataLists.next();
							mappedDataSrc = (MappedData) mappedDataList.get(mappedDataList.size() - 1);
							dataStore = dataStoreMap.get(mappedDataSrc.getDataStoreId());

							// Only DSS time-series mapped data become rows; other entries are
							// skipped without touching the lists.
							if (!(mappedDataSrc instanceof Idss_timeseries))
							{
								continue;
							}

							// The destination is whichever side of the mapping is not the source,
							// compared by element identity.
							Mapping mapping = (Mapping) mappedDataList.get(mappedDataList.size() - 2);
							
							// support both directions for the configuration file
							if (mappedDataSrc.getElement() == mapping.getMappedDataA().getElement())
							{
								mappedDataDst = mapping.getMappedDataB();
							}
							else
							{
								mappedDataDst = mapping.getMappedDataA();
							}
												
							// Each accepted mapping adds one entry to all four lists, keeping rows
							// aligned; the location shown is the source store's URL, not a
							// project-relative path.
							mDestRecord.add(mappedDataDst.getDataId());
							mSrcRecord.add(mappedDataSrc.getDataId());
							mSrcLocation.add(dataStore.getUrl());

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
				// Reads the same lists as the branch above; here the source store is looked up
				// only after the type check.
				try
				{
					// this is the list of source data from forecast.dss
					// to source data
					Map<String, DataStore> dataStoreMap = mConfiguration.getDataStoreMap();
					DataStore dataStore = dataStoreMap.get("forecast-dss");

					if (dataStore != null)
					{
						Collection<List<XmlSerializable>> mappedDataLists = DataExchangeConfigurationUtil.getMappedData(mConfiguration, dataStore);
						Iterator<List<XmlSerializable>> iMappedDataLists = mappedDataLists.iterator();

						while (iMappedDataLists.hasNext())
						{

							MappedData mappedDataSrc;
							MappedData mappedDataDst = null;

							List<XmlSerializable> mappedDataList = iMappedDataLists.next();
							mappedDataSrc = (MappedData) mappedDataList.get(mappedDataList.size() - 1);

							if (!(mappedDataSrc instanceof Idss_timeseries))
							{
								continue;
							}

							Mapping mapping = (Mapping) mappedDataList.get(mappedDataList.size() - 2);
							
							// support both directions for the configuration file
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
							
							dataStore = dataStoreMap.get(mappedDataSrc.getDataStoreId());
							mSrcLocation.add(dataStore.getUrl());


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
		
		// Fired in every case, including when nothing was loaded, so the view reflects the cleared
		// lists.
		fireTableDataChanged();
	}
}
