/*
 * Holds one row per distinct value of a chosen shapefile attribute, each with a Corps Project flag
 * and a Leveed Area flag. setData fills the rows from GeoTools features and merges repeated names
 * into one row marked not unique. Such rows cannot be edited, and getProjectData leaves them out.
 */
package hec2.fia.storageareas.importstorageareas.ui;

import com.rma.io.RmaFile;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.DataUtilities;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.opengis.feature.simple.SimpleFeature;

import rma.swing.table.AbstractRmaTableModel;

public class StorageAreaImportTableModel extends AbstractRmaTableModel
{
    /**
     * Column positions shared with the panel, which uses them for the check-box editors and the
     * header popup.
     */
    static final int NAME_INDEX = 0;
    static final int CORPS_PROJECT_INDEX = 1;
    static final int LEVEE_AREA_INDEX = 2;

    public StorageAreaImportTableModel() {
        super();
        m_columnNames = new String [] {"Name", "Corps Project", "Leveed Area"};
        
    }

    @Override
    public int getRowCount() {
        return mData.size();
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        // Flags are parsed from the value's text, so "true" in any letter case sets a flag, while
        // any other text or null clears it. An unknown column index changes nothing.
        RowItem row = mData.get(rowIndex);
        switch (columnIndex) {
            case NAME_INDEX:
                row.name = (aValue != null) ? aValue.toString() : "";
                break;
            case CORPS_PROJECT_INDEX:
                row.corpsProject = (aValue != null) ? Boolean.valueOf(aValue.toString()) : Boolean.FALSE;
                break;
            case LEVEE_AREA_INDEX:
                row.leveeArea = (aValue != null) ? Boolean.valueOf(aValue.toString()) : Boolean.FALSE;
                break;
        }
    }
    
    /**
     * Sets the flag on every row, unique or not, then refreshes the view once.
     */
    public void setAllLeveedAreasSelected(boolean selected) {
        int rowCount = getRowCount();
        for (int i=0; i<rowCount; i++) {
            RowItem rowData = mData.get(i);
            rowData.leveeArea = selected;
        }               
        fireTableDataChanged();
    }
    
    public void setAllCorpsProjectsSelected(boolean selected) {
        int rowCount = getRowCount();
        for (int i=0; i<rowCount; i++) {
            RowItem rowData = mData.get(i);
            rowData.corpsProject = selected;
        }                       
        fireTableDataChanged();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        // Only the flag columns of unique rows are editable.
        return (columnIndex != NAME_INDEX) && mData.get(rowIndex).unique;
    }

   @Override
   public Object getValueAt(int rowIndex, int columnIndex)
   {
      RowItem row = mData.get(rowIndex);
      switch (columnIndex) {
      case NAME_INDEX:
          return row.name;
      case CORPS_PROJECT_INDEX:
          return row.corpsProject;
      case LEVEE_AREA_INDEX:
          return row.leveeArea;
      }
      return null;
   }

   /**
    * Copies only unique rows into containers, one per row, in table order. Example: names A, B, A
    * give rows A (not unique) and B, so only B is returned.
    */
   public ArrayList<StorageAreaContainer> getProjectData()
   {
      ArrayList<StorageAreaContainer> data = new ArrayList<>();
      for (int i = 0; i < mData.size(); i++) {
         RowItem get = mData.get(i);
         if (get.unique) {
            StorageAreaContainer entry = new StorageAreaContainer();
            entry.put(get.name, get.corpsProject, get.leveeArea);
            data.add(entry);
         }
      }

      return data;
   }
   private class RowItem {
      public String   name = "";
      public Boolean  corpsProject = Boolean.FALSE;
      public Boolean  leveeArea = Boolean.FALSE;
      public boolean unique = true;
   }

   public boolean isFeatureUnique(int row) {
      return mData.get(row).unique;
   }
   
   List<RowItem> mData = new ArrayList<>();
   /**
    * Renames the first column header after the chosen attribute, then rebuilds every row from the
    * features of the file's first type. A null column name is treated as an empty one.
    */
   void setData(RmaFile file, String columnName) throws IOException
   {        
        
      m_columnNames[NAME_INDEX]  = (columnName != null) ? columnName : "";
      Map<String, Serializable> params =  new HashMap<>();

      params.put("url", DataUtilities.fileToURL(file));

      // Rows are dropped before the store opens, so a failure below leaves the table empty.
      mData.clear();

      DataStore             dataStore = null;
      SimpleFeatureIterator features = null;
      Map<Object, RowItem>  uniqueRows = new HashMap<>();

      try {
         dataStore = DataStoreFinder.getDataStore(params);

         SimpleFeatureSource featureSource = dataStore.getFeatureSource(dataStore.getTypeNames()[0]);
         features = featureSource.getFeatures().features();

         while(features.hasNext()) {
            SimpleFeature     next = features.next();
            Object            attribute = next.getAttribute((columnName != null) ? columnName : "");
            // Features with no value in the column produce no row.
            if (attribute == null)
               continue;
            RowItem ri = new RowItem();
            ri.leveeArea = Boolean.FALSE;
            ri.corpsProject = Boolean.FALSE;
            ri.name = attribute.toString();
            // Uniqueness is judged by the attribute value's equals, not by its text. The first row
            // seen is kept, and later copies only mark it as not unique.
            if (uniqueRows.get(attribute) != null) {
               // duplicate names are kept once and flagged as not unique
               uniqueRows.get(attribute).unique = false;
            }
            else {
                uniqueRows.put(attribute, ri);
                mData.add(ri);
            }
         }
      }
      finally {
         if(features != null)
            features.close();
         if(dataStore != null)
            dataStore.dispose();
         // Fired in the finally block so the view refreshes even when reading fails.
         this.fireTableDataChanged();
      }
   }
    
}
