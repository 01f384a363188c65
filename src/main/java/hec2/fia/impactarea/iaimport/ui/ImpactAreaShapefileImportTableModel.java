/*
 * Table model that lists the distinct values of one attribute across a shapefile's features, each
 * with an Import checkbox. setData reads every feature and builds two-column rows of value text
 * and a Boolean flag. Values that occur on more than one feature are unchecked and locked.
 * importEnabled runs parallel to rows and controls which checkboxes can be edited. getImportMap
 * reports the final choices keyed by the value text.
 */
package hec2.fia.impactarea.iaimport.ui;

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

public class ImpactAreaShapefileImportTableModel extends AbstractRmaTableModel {

  /**
   * Index-aligned with rows; false marks a duplicated value whose checkbox cannot be edited.
   */
  private List<Boolean> importEnabled = new ArrayList<Boolean>();
  /**
   * Each row is a two-element list: attribute text at index 0 and the Boolean import flag at index
   * 1.
   */
  List<List> rows = new ArrayList<List>();

  public ImpactAreaShapefileImportTableModel() {
    // The first header is replaced by setData with the chosen attribute name.
    m_columnNames = new String[]{"", "Import"};
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    if(columnIndex == 0){
      return false;
    }
    if (rowIndex < importEnabled.size()) {
      return importEnabled.get(rowIndex);
    }
    return false;
  }

  @Override
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    if (columnIndex == 0) {
      return;
    }

    if (rowIndex >= getRowCount()) {
      return;
    }

    List r = rows.get(rowIndex);
    // Every column except 0 writes to the flag slot.
    r.set(1, aValue);

  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    return rows.get(rowIndex).get(columnIndex);
  }

  public Map<String, Boolean> getImportMap() {
    Map<String, Boolean> importMap = new HashMap<String, Boolean>();
    for (List row : rows) {
      importMap.put(row.get(0).toString(), (Boolean) row.get(1));
    }

    return importMap;
  }

  @Override
  public int getRowCount() {
    return rows.size();
  }

  public void setData(RmaFile file, String columnName) throws IOException {
    // A null column name gives an empty header, and features are then looked up by the attribute
    // "".
    m_columnNames[0] = columnName != null ? columnName : "";

    Map<String,Serializable> params = new HashMap();
    params.put( "url", DataUtilities.fileToURL(file));

    // Rows and flags are cleared before reading, so a failed read leaves an empty table.
    rows.clear();

    DataStore dataStore = null;
    SimpleFeatureIterator features = null;
    Map<Object, Integer> uniqueRows = new HashMap<Object, Integer>();
    importEnabled.clear();
    try {
      dataStore = DataStoreFinder.getDataStore(params);
      // Only the first feature type of the store is read.
      SimpleFeatureSource featureSource = dataStore.getFeatureSource(dataStore.getTypeNames()[0]);

      features = featureSource.getFeatures().features();
      int rowNum=0;
      while (features.hasNext()) {
        SimpleFeature next = features.next();
        Object attribute = next.getAttribute(columnName != null ? columnName : "");
        if(attribute == null){
          // Features without a value are skipped entirely and take no row number.
          continue;
        }
        //disable duplicated features for this column name.
        if (uniqueRows.get(attribute) != null) {
          // For values A, B, A the third feature finds A at row 0 and unchecks and locks it;
          // rowNum matches row indices because it only grows when a row is added.
          int row = uniqueRows.get(attribute);
          importEnabled.set(row, false);
          rows.get(row).set(1, false);
          continue;
        }
        uniqueRows.put(attribute, rowNum);

        List row = new ArrayList();
        row.add(attribute.toString());
        row.add(true);
        importEnabled.add(true);
        rowNum++;
        rows.add(row);
      }
    } finally {
      if (features != null) {
        features.close();
      }

      if (dataStore != null) {
        dataStore.dispose();
      }
      // Fired even when reading throws, so views redraw the cleared or partial table.
      fireTableDataChanged();
    }
  }
}
