/*
 * Backs a four-column Swing table that maps source DSS time-series records onto records in the
 * forecast DSS store, tying each row to objects in a data exchange configuration. Row state lives
 * in four parallel lists indexed by row, which must stay the same length; getRowCount reads only
 * the source-record list. fillForm must run first: it stores the configuration that
 * createMappedDataRecord, and so addRow and the insert methods, build on, and it loads existing
 * rows from the mappings of the "forecast-dss" store. setValueAt writes edits into both the lists
 * and the row's mapped data objects, and deleteRow removes the row's mapping from the
 * configuration.
 */
package hec2.rts.editors.modellinking.dataexchange.table;

import com.rma.model.Project;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Parameter;
import hec.data.Units;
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
import hec.dataexchange.services.data.UnitsSupport;
import hec.dataexchange.services.data.XmlSerializable;
import hec.dataexchange.services.exception.DataExchangeDeleteException;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.dataexchange.services.factories.DataStoreFactory;
import hec.dataexchange.services.factories.MappedDataFactory;
import hec.dataexchange.services.factories.MappingDataStoreFactoryUtil;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.DataReference;

import hec2.rts.model.Forecast;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import rma.swing.RmaJDescriptionField;
import rma.swing.table.RmaTableModel;
import rma.util.RMAIO;
import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

public class TimeSeriesTableModel extends RmaTableModel implements IMappedDataTableModel
{
   /**
    * Columns in display order. Each ordinal is the table column index used by getValueAt,
    * setValueAt, isCellEditable and setColumnModel, so reordering the constants reorders the
    * table. Both sides share the "Name" and "Record" headers.
    */
   public enum COL {

      SOURCE_LOCATION("Name"),
      SOURCE_RECORD("Record"),
      DESTINATION_LOCATION("Name"),
      DESTINATION_RECORD("Record");
      private final String _name;


      COL(String name)
      {
         _name = name;
      }


      public String getColumnName()
      {
         return _name;
      }
   }

   /**
    * Source record pathname per row. Its size is the row count, so every insert and delete must
    * touch all four row lists at the same index.
    */
   protected List<String>             mSrcRecord;
   /**
    * Source file location per row. setValueAt stores it relative to the project directory, while
    * fillForm stores the source data store's URL.
    */
   protected List<String>             mSrcLocation;
   /**
    * Destination record pathname per row, filled from the source record by setValueAt when still
    * empty.
    */
   protected List<String>             mDestRecord;
   /**
    * Configuration objects behind each row, kept index-aligned with the three string lists.
    */
   protected List<MappedDataRecord>   mMappedDataRecord;
   /**
    * Set only by fillForm from the context map. createMappedDataRecord and deleteRow both read it.
    */
   protected DataExchangeConfiguration mConfiguration;
   /**
    * Unit system code taken from the context map's UNIT_SYSTEM entry. Destination edits look up
    * units with it only when Units.isValidUnitsSystem accepts it.
    */
   protected int                       _unitSystem;


   /**
    * Ties a row to the configuration. src and dest are the two sides of the row's mapping, and
    * mMappedDataList is the chain of objects leading to src. deleteRow reads the chain from its
    * end, so it must end with data exchange set, mapping set, mapping and source mapped data, in
    * that order.
    */
   class MappedDataRecord
   {
      MappedData dest;
      MappedData src;
      List<XmlSerializable> mMappedDataList = new ArrayList<XmlSerializable>();
   }


   /**
    * Starts with no rows and no configuration. Rows can only be built once fillForm has supplied a
    * configuration.
    */
   public TimeSeriesTableModel()
   {
      super();
      mSrcRecord     = new ArrayList<String>();
      mSrcLocation   = new ArrayList<String>();
      mDestRecord    = new ArrayList<String>();
      mMappedDataRecord  = new ArrayList<MappedDataRecord>();
      _unitSystem = 0;
   }

   @Override
   public int getColumnCount()
   {
      COL[] values = COL.values();
      return values.length;
   }


   public void setForecast(Forecast forecast)
   {
   }


   /**
    * Out-of-range indices return null instead of throwing.
    */
   @Override
   public String getColumnName(int column)
   {
      if (column < 0)
      {
         return null;
      }
      COL[] values = COL.values();
      if (column >= values.length)
      {
         return null;
      }

      return values[column].getColumnName();
   }


   /**
    * The vector's contents are ignored; an empty row is appended exactly as addRow does.
    */
   @Override
   public void addRow(Vector newRow)
   {
      addRow();
   }


   /**
    * Inserts an empty row at the given index and builds its configuration objects; rowData is
    * ignored. An index past the end makes the list add throw.
    */
   public void insertRow(int row, Vector rowData)
   {
      mSrcRecord.add(row, "");
      mSrcLocation.add(row, "");
      mDestRecord.add(row, "");
      MappedDataRecord mappedDataRecord = createMappedDataRecord();
      mMappedDataRecord.add(row, mappedDataRecord);

      fireTableDataChanged();
   }


   /**
    * Every pass inserts at startRow, so the cnt new empty rows sit together starting at startRow
    * and the old rows from there on move down by cnt.
    */
   public void insertRows(int startRow, int cnt, Vector rowData)
   {
      // add new empty row items
      for (int i = 0; i < cnt; i++)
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
      // Out-of-range rows are ignored. DESTINATION_LOCATION has no case in the switch below, so a
      // value sent to that column changes nothing.
      if (rowIndex < 0 || rowIndex >= mSrcRecord.size())
      {
         return;
      }

      // A DataReference always goes to the record column of its side.
      if (aValue instanceof DataReference)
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
            // The raw value is stored first and replaced by the project-relative path only when
            // that path differs from the stored one. When they match, the cell keeps the raw value
            // and no new data store is made.
            String oldName = mSrcLocation.get(rowIndex);
            String strFullFileName = aValue.toString();
            String strProject = Project.getCurrentProject().getProjectDirectory();
            String strFileName = RMAIO.getRelativePath(strProject, strFullFileName, false, false);
            mSrcLocation.set(rowIndex, aValue.toString());
            MappedDataRecord mappedDataRecord = mMappedDataRecord.get(rowIndex);
            if(!strFileName.equals(oldName))
            {
               mSrcLocation.set(rowIndex, strFileName);

               // Create a DSS file data store for the new file and use it in the mapping
               String lookupPath = "dataexchange/datastore/dssfile";
               Lookup lookup = Lookups.forPath(lookupPath);
               Collection<? extends DataStoreFactory> dataStoreFactories = lookup.lookupAll(DataStoreFactory.class);

               // Takes the first DataStoreFactory registered under the dssfile lookup path. If
               // none is registered, the array index throws.
               DataStoreFactory dataStoreFactory =
                     (DataStoreFactory)dataStoreFactories.toArray()[0];
               DataStoreFile dataStoreFile =
                        (DataStoreFile) dataStoreFactory.newInstance();
               
               // The new store's path is the relative file name. Its id comes from
               // RMAIO.getFileNameNoExtension applied to that name.
               dataStoreFile.setDssFilePath(strFileName);
               String fileName = RMAIO.getFileNameNoExtension(strFileName);
               dataStoreFile.setId(fileName);
               
               // Rebinds the row's mapped data chain from its old data store to the new one.
               DataExchangeConfigurationUtil.changeDataStore(mappedDataRecord.mMappedDataList,
                     dataStoreFile);      
            }
          }
         break;
         case SOURCE_RECORD:
         {
            String srcRecord = "";
            if (aValue instanceof DataReference)
            {
               DataReference dataRef = (DataReference) aValue;
               // Clearing the D part drops the date block of the DSS pathname, so /A/B/C/D/E/F/ is
               // stored as /A/B/C//E/F/.
               DSSPathname dssPathName = dataRef.getDSSPathname();
               dssPathName.setDPart("");
               srcRecord = dssPathName.getPathname();

               // Same file handling as SOURCE_LOCATION, using the file named by the dropped
               // reference.
               String oldName = mSrcLocation.get(rowIndex);
               String strFullFileName = dataRef.getFilename();
               String strProject = Project.getCurrentProject().getProjectDirectory();
               String strFileName = RMAIO.getRelativePath(strProject, strFullFileName, false, false);
               MappedDataRecord mappedDataRecord = mMappedDataRecord.get(rowIndex);
               if(!strFileName.equals(oldName))
               {
                  mSrcLocation.set(rowIndex, strFileName);

                  // Create a DSS file data store for the new file and use it in the mapping
                  String lookupPath = "dataexchange/datastore/dssfile";
                  Lookup lookup = Lookups.forPath(lookupPath);
                  Collection<? extends DataStoreFactory> dataStoreFactories = lookup.lookupAll(DataStoreFactory.class);

                  DataStoreFactory dataStoreFactory =
                        (DataStoreFactory)dataStoreFactories.toArray()[0];
                  DataStoreFile dataStoreFile =
                           (DataStoreFile) dataStoreFactory.newInstance();
                  
                  dataStoreFile.setDssFilePath(strFileName);
                  String fileName = RMAIO.getFileNameNoExtension(strFileName);
                  dataStoreFile.setId(fileName);
                  
                  DataExchangeConfigurationUtil.changeDataStore(mappedDataRecord.mMappedDataList,
                        dataStoreFile);
               }
            }
            else
            {
               // Plain strings are stored as given, with no pathname parsing.
               srcRecord = aValue.toString();
               mSrcRecord.set(rowIndex, aValue.toString());
            }
            mSrcRecord.set(rowIndex, srcRecord);

            String destRecord = mDestRecord.get(rowIndex);

            // Assign the mapped data id in the data storage object
            MappedDataRecord mappedDataRecord = mMappedDataRecord.get(rowIndex);
            // src is null-checked because createMappedDataRecord can return a record left
            // unfinished by a configuration error.
            if(mappedDataRecord != null && mappedDataRecord.src != null)
            {
               mappedDataRecord.src.setDataId(srcRecord);
            }

            // The destination is derived only while empty, so a destination already set survives
            // later edits of the source.
            if(destRecord.isEmpty())
            {
               DescriptionTx description = null;
               try
               {
                  // Builds the default destination pathname from the source pathname. Only this
                  // branch fires a table change, because a second cell, the destination, changes
                  // too.
                  description = new DescriptionTx(srcRecord);
                  String destPath = DSSTimeSeries.getDefaultPathname(description);
                  mDestRecord.set(rowIndex, destPath);

                  // Assign the mapped data id in the data storage object
                  if(mappedDataRecord != null && mappedDataRecord.dest != null)
                  {
                     mappedDataRecord.dest.setDataId(destPath);
                  }
                  fireTableDataChanged();
               }
               catch(DataSetIllegalArgumentException e)
               {
                  // Assume the destination record is the same as the source record when
                  // the description part is invalid.
                  mDestRecord.set(rowIndex, srcRecord);

                  // Assign the mapped data id in the data storage object
                  if(mappedDataRecord != null && mappedDataRecord.dest != null)
                  {
                     mappedDataRecord.dest.setDataId(srcRecord);
                  }
                  fireTableDataChanged();
               }
            }
          }
         break;
         case DESTINATION_RECORD:
         {
            String strPath = null;
            if (aValue instanceof DataReference)
            {
               DataReference dataRef = (DataReference) aValue;
               // Same D-part clearing as the source record, so both sides store pathnames without
               // a date block.
               DSSPathname dssPathName = dataRef.getDSSPathname();
               dssPathName.setDPart("");
               strPath = dssPathName.getPathname();
            }
            else
            {
               strPath = aValue.toString();
            }

            mDestRecord.set(rowIndex, strPath);


            // Look up the units of the C part parameter in the configured unit system.
            String units = null;
            // units stays null when the unit system is not valid or the C part is not a known
            // parameter. In either case null is passed to setUnits below.
            if(Units.isValidUnitsSystem(_unitSystem))
            {
               DSSPathname dssPathname = new DSSPathname(strPath);
               String cPart = dssPathname.getCPart();
               try
               {
                  Parameter p = new Parameter(cPart);
                  units = p.getUnitsStringForSystem(_unitSystem);
               }
               catch(DataSetIllegalArgumentException e)
               {
                  Logger logger = Logger.getLogger(TimeSeriesTableModel.class.getName());
                  logger.log(Level.WARNING, "Unrecognized parameter: " + cPart, e);
               }
            }

            // Assign the mapped data id in the data storage object
            MappedDataRecord mappedDataRecord = mMappedDataRecord.get(rowIndex);
            if(mappedDataRecord != null)
            {
               mappedDataRecord.dest.setDataId(strPath);
               // Units are written only when the destination mapped data supports them.
               if(mappedDataRecord.dest instanceof UnitsSupport)
               {
                  ((UnitsSupport)mappedDataRecord.dest).setUnits(units);
               }
            }
         }
         break;
      }
   }


   @Override
   public Object getValueAt(int rowIndex, int columnIndex)
   {
      // Any column index beyond the four constants throws from the array access.
      switch (COL.values()[columnIndex])
      {
         case SOURCE_LOCATION:
            return mSrcLocation.get(rowIndex);
         case SOURCE_RECORD:
            return mSrcRecord.get(rowIndex);
         case DESTINATION_RECORD:
            return mDestRecord.get(rowIndex);
         case DESTINATION_LOCATION:
            // Every row shows this fixed file name; no list holds a destination location.
            return "forecast.dss";
      }
      return "";
   }


   @Override
   public boolean isCellEditable(int rowIndex, int colIndex)
   {
      COL colValue = COL.values()[colIndex];
      // The destination name column is read-only; the other three accept edits.
      return colValue == COL.SOURCE_LOCATION
            || colValue == COL.SOURCE_RECORD
            || colValue == COL.DESTINATION_RECORD;
   }


   public void deleteRow(int iRow)
   {

      // A negative index means the last row. With 3 rows, deleteRow(-1) removes row 2; with none,
      // the index becomes -1 and the bounds check returns.
      if (iRow < 0)
      {
         iRow = mSrcRecord.size() - 1;
      }

      if (iRow <= -1 || iRow >= mSrcRecord.size())
      {
         return;
      }
      mSrcRecord.remove(iRow);
      mSrcLocation.remove(iRow);
      mDestRecord.remove(iRow);
      MappedDataRecord mappedDataRecord = mMappedDataRecord.get(iRow);
      List<XmlSerializable> mappedDataList = mappedDataRecord.mMappedDataList;
      // Reads the chain from its end. For a list built by createMappedDataRecord, [configuration,
      // exchange set, mapping set, mapping, source], size-2, size-3 and size-4 give indexes 3, 2
      // and 1.
      Mapping mapping = (Mapping)mappedDataList.get(mappedDataList.size()-2);

      MappingSet mappingSet = (MappingSet)mappedDataList.get(mappedDataList.size()-3);
      for(int i=0; i<mappingSet.size(); ++i)
      {
         // The mapping is found by identity of its underlying element. Only the first match is
         // removed.
         if(mapping.getElement() == mappingSet.get(i).getElement())
         {
            mappingSet.remove(i);
            break;
         }
      }
      // If this was the last mapping in the mapping set then delete the exchange set.
      if(mappingSet.size() == 0)
      {
         // An emptied mapping set means no row uses the exchange set any more. A failed delete is
         // only logged, and the row is still removed.
         DataExchangeSet dataExchangeSet = (DataExchangeSet)mappedDataList.get(mappedDataList.size()-4);
         try
         {
            mConfiguration.deleteDataExchangeSet(null, dataExchangeSet.getId());
         }
         catch(DataExchangeDeleteException e)
         {
            Logger logger = Logger.getLogger(getClass().getName());
            logger.log(Level.SEVERE, "Deleting DataExchangeSet " + dataExchangeSet.getId() + " failed.", e);
         }
      }
      // The record is removed last because the steps above read it by index.
      mMappedDataRecord.remove(iRow);

      fireTableDataChanged();
   }


   /**
    * Requires mConfiguration, set by fillForm. New objects are added to that configuration right
    * away, not only when the row is filled in.
    */
   protected MappedDataRecord createMappedDataRecord()
   {
      MappedDataRecord mappedDataRecord = new MappedDataRecord();

      DataStoreFile theDataStoreFile = null;
      try
      {
         // The configuration heads the chain so the list layout matches what deleteRow reads from
         // its end.
         mappedDataRecord.mMappedDataList.add(mConfiguration);
         Map<String, DataStore> dataStoreMap = mConfiguration.getDataStoreMap();
         // Reuses a file data store whose path is still empty, so new blank rows share one
         // placeholder store instead of each creating one.
         for(DataStore dataStore : dataStoreMap.values())
         {
            if(!(dataStore instanceof DataStoreFile))
            {
               continue;
            }
            DataStoreFile dataStoreFile = (DataStoreFile)dataStore;
            if(dataStoreFile.getDssFilePath().equals(""))
            {
               theDataStoreFile = dataStoreFile;
               break;
            }
         }
         if(theDataStoreFile == null)
         {
            // Picks the first free id. With "Unassigned" and "Unassigned1" taken, the new store
            // gets "Unassigned2".
            int nId = 0;
            String strId="Unassigned";
            while(mConfiguration.containsDataStore(strId))
            {
               strId = "Unassigned" + Integer.toString(++nId);
            }
            theDataStoreFile =
                  (DataStoreFile) mConfiguration.newDataStore("dssfile", strId);
         }

         // Every row's destination is this single store under the fixed id "forecast-dss", created
         // the first time it is missing.
         DataStore forecastDataStore =  dataStoreMap.get("forecast-dss");
         if(forecastDataStore == null)
         {
            forecastDataStore = (DataStoreFile) mConfiguration.newDataStore("dssfile", "forecast-dss");
         }

         // Look for an existing DataExchangeSet between the two data stores.
         DataExchangeSet theDataExchangeSet = null;
         // A set counts as a match when ref A names the source store and ref B names the forecast
         // store. Rows with the same source store then share one exchange set and mapping set.
         List<DataExchangeSet> dataExchangeSetList = mConfiguration.getDataExchangeSetList();
         for(DataExchangeSet dataExchangeSet : dataExchangeSetList)
         {
            DataStoreRef dataStoreRefA = dataExchangeSet.getDataStoreRefA();
            DataStoreRef dataStoreRefB = dataExchangeSet.getDataStoreRefB();

            if(dataStoreRefA.getId().equals(theDataStoreFile.getId()))
            {
               if(dataStoreRefB.getId().equals(forecastDataStore.getId()))
               {
                  theDataExchangeSet = dataExchangeSet;
                  break;
               }
            }
            else if(dataStoreRefB.getId().equals(forecastDataStore.getId()))
            {
               if(dataStoreRefA.getId().equals(theDataStoreFile.getId()))
               {
                  theDataExchangeSet = dataExchangeSet;
                  break;
               }
            }
         }
         if(theDataExchangeSet == null)
         {
            // Picks the lowest free numeric id: "0" if unused, else "1", and so on.
            int nId = 0;
            String strId = Integer.toString(nId);
            while(mConfiguration.containsDataExchangeSet(null, strId))
            {
               strId = Integer.toString(++nId);
            }
            theDataExchangeSet = mConfiguration.newDataExchangeSet(null, strId, "ts-dataexchange-set");
            theDataExchangeSet.setDataStoreRefA(mConfiguration.getDataStoreMap(),
                  theDataStoreFile.getDataStoreRef());
            theDataExchangeSet.setDataStoreRefB(mConfiguration.getDataStoreMap(),
                  forecastDataStore.getDataStoreRef());
         }
         mappedDataRecord.mMappedDataList.add(theDataExchangeSet);

         MappingSet mappingSet = theDataExchangeSet.getMappingSet();
         mappedDataRecord.mMappedDataList.add(mappingSet);

         // Each row gets its own new mapping inside the shared mapping set.
         Mapping mapping = mappingSet.newMapping();
         mappedDataRecord.mMappedDataList.add(mapping);

         Collection<MappedDataFactory> mappedDataFactories =
               MappingDataStoreFactoryUtil.findMappedDataFactoriesForMapping("ts-mapping");

         MappedDataFactory theMappedDataFactory = null;
         // When several factories report the "dss-timeseries" type, the last one found is used.
         for (MappedDataFactory mappedDataFactory : mappedDataFactories)
         {
            String strType = mappedDataFactory.getInstanceType();
            if("dss-timeseries".equals(strType))
            {
               theMappedDataFactory = mappedDataFactory;
            }
         }
         Idss_timeseries mappedDataA =
               (Idss_timeseries)theMappedDataFactory.newInstance();

         Idss_timeseries mappedDataB =
               (Idss_timeseries)theMappedDataFactory.newInstance();

         // Side A sits on the source store and side B on the forecast store. Both start with empty
         // pathnames; setValueAt later fills their data ids.
         mappedDataA.setPathname("");
         mappedDataA.setDataStoreId(theDataStoreFile.getId());

         mappedDataB.setPathname("");
         mappedDataB.setDataStoreId(forecastDataStore.getId());

         mapping.setMappedDataA(mappedDataA);
         mapping.setMappedDataB(mappedDataB);

         // Only the source side is appended, so it is the chain's last element, as in the lists
         // read by fillForm.
         mappedDataRecord.mMappedDataList.add(mappedDataA);
         mappedDataRecord.src = mappedDataA;
         mappedDataRecord.dest = mappedDataB;
      }
      catch (DataExchangeXmlException e)
      {
         Logger logger = Logger.getLogger(getClass().getName());
         logger.log(Level.SEVERE, "Could not create a MappedData record.", e);
      }
      return mappedDataRecord;
   }

   /**
    * Appends an empty row at the end and builds its configuration objects.
    */
   public void addRow()
   {
      mSrcRecord.add("");
      mSrcLocation.add("");
      mDestRecord.add("");
      MappedDataRecord mappedDataRecord = createMappedDataRecord();
      mMappedDataRecord.add(mappedDataRecord);
      fireTableDataChanged();
   }


   @Override
   public String getSourceName(int iRow)
   {
      // Out-of-range rows give an empty string instead of throwing.
      if (iRow < 0 || iRow >= mSrcLocation.size())
      {
         return "";
      }
      return mSrcLocation.get(iRow);
   }


   public void setColumnModel(TableColumnModel tcm)
   {
      // Source name gets no editor or renderer here, so the JTable defaults apply to it. Each
      // column gets its own editor instance, and only the destination name column gets a file
      // editor.
      TimeSeriesCellEditor srcEditor = new TimeSeriesCellEditor("dss-timeseries", new JTextField(), 1);
      TableColumn tc = tcm.getColumn(COL.SOURCE_RECORD.ordinal());
      tc.setCellEditor(srcEditor);
      tc.setCellRenderer(new FileChooserRenderer());

      tc = tcm.getColumn(COL.DESTINATION_RECORD.ordinal());
      tc.setCellEditor(new TimeSeriesCellEditor("dss-timeseries", new JTextField(), 1));
      tc.setCellRenderer(new FileChooserRenderer());

      tc = tcm.getColumn(COL.DESTINATION_LOCATION.ordinal());
      tc.setCellEditor(new FileCellEditor("dss-timeseries", new JTextField()));
      tc.setCellRenderer(new FileChooserRenderer());
   }


   public void clear()
   {
      // Fires no change event; fillForm fires one after reloading.
      mSrcRecord.clear();
      mSrcLocation.clear();
      mDestRecord.clear();
      mMappedDataRecord.clear();
   }


   public void fillForm(Map<Object, Object> contextMap, LinkedList<Object> selectedPath)
   {
      // If IS_BASE_DATA is absent, the configuration is not replaced and the table stays empty,
      // though a change event still fires. A UNIT_SYSTEM value that is not an Integer leaves the
      // previous unit system in place.
      clear();

      Boolean bool = (Boolean)contextMap.get("IS_BASE_DATA");
      Object o = contextMap.get("UNIT_SYSTEM");
      if(o instanceof Integer)
      {
         _unitSystem = (Integer)o;
      }
      if(bool != null)
      {
         mConfiguration = (DataExchangeConfiguration)contextMap.get("dataexchange-configuration");

         // Both branches build rows the same way from the mapped data of the "forecast-dss" store.
         // They differ only in whether the source data store is looked up before or after the type
         // check.
         if(bool)
         {
            try
            {
               Map<String, DataStore> dataStoreMap = mConfiguration.getDataStoreMap();
               DataStore dataStore = dataStoreMap.get("forecast-dss");
               if(dataStore != null)
               {
                  Collection<List<XmlSerializable>> mappedDataLists =
                     DataExchangeConfigurationUtil.getMappedData(mConfiguration, dataStore);
                  for(List<XmlSerializable> mappedDataList : mappedDataLists)
                  {
                     MappedData mappedDataDst = null;

                     // The last element of each list is taken as the row's source and the one
                     // before it as its mapping. Non-time-series entries are skipped and give no
                     // row.
                     MappedData mappedDataSrc = (MappedData)mappedDataList.get(mappedDataList.size()-1);
                     DataStore dataStoreSrc = dataStoreMap.get(mappedDataSrc.getDataStoreId());
                     if (!(mappedDataSrc instanceof Idss_timeseries))
                     {
                        continue;
                     }
                     Mapping mapping = (Mapping)mappedDataList.get(mappedDataList.size()-2);
                     // The destination is whichever side of the mapping is not the source,
                     // compared by element identity.
                     if(mappedDataSrc.getElement() == mapping.getMappedDataA().getElement())
                     {
                        mappedDataDst = mapping.getMappedDataB();
                     }
                     else
                     {
                        mappedDataDst = mapping.getMappedDataA();
                     }

                     // The lists are appended in step so each row index stays aligned across all
                     // four.
                     mDestRecord.add(mappedDataDst.getDataId());
                     mSrcRecord.add(mappedDataSrc.getDataId());

                     mSrcLocation.add(dataStoreSrc.getUrl());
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
               Logger logger = Logger.getLogger(getClass().getName());
               logger.log(Level.SEVERE, "Failed to read dataexchange configuration.", e);
            }
         }
         else
         {
            try
            {
               Map<String, DataStore> dataStoreMap = mConfiguration.getDataStoreMap();
               DataStore dataStore = dataStoreMap.get("forecast-dss");
               if(dataStore != null)
               {
                  Collection<List<XmlSerializable>> mappedDataLists =
                     DataExchangeConfigurationUtil.getMappedData(mConfiguration, dataStore);
                  for(List<XmlSerializable> mappedDataList : mappedDataLists)
                  {
                     MappedData mappedDataDst = null;

                     MappedData mappedDataSrc = (MappedData)mappedDataList.get(mappedDataList.size()-1);
                     if (!(mappedDataSrc instanceof Idss_timeseries))
                     {
                        continue;
                     }
                     Mapping mapping = (Mapping)mappedDataList.get(mappedDataList.size()-2);
                     if(mappedDataSrc.getElement() == mapping.getMappedDataA().getElement())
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
                     mSrcLocation.add(dataStoreSrc.getUrl());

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
               Logger logger = Logger.getLogger(getClass().getName());
               logger.log(Level.SEVERE, "Failed to read dataexchange configuration.", e);
            }
         }
      }
      // Fires even when nothing was loaded, so an earlier view is cleared.
      fireTableDataChanged();
   }

   /**
    * Shows a cell's value as text in a description field. The single instance is reused for every
    * cell it paints, each call overwriting its text, and it calls toString on the value.
    */
   class FileChooserRenderer extends RmaJDescriptionField implements TableCellRenderer
   {


      public FileChooserRenderer()
      {
         setBorder(new EmptyBorder(1, 1, 1, 1));
      }


      @Override
      public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus,
            int row, int column)
      {
         super.setText(value.toString());
         return this;
      }
   }

}
