/*
 * Lists each distinct value of one attribute in a shapefile, with an Import check box beside it.
 * setData reads every feature, keeps the first occurrence of each non-null value as a row, and
 * unchecks and locks a row whenever its value appears again. Duplicate values therefore cannot be
 * imported. getImportMap gives callers each value's check state.
 */
package hec2.boundaries.boundaryimport.ui;

import com.rma.io.RmaFile;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.opengis.feature.simple.SimpleFeature;

import rma.swing.table.AbstractRmaTableModel;

public class BoundaryShapefileImportTableModel extends AbstractRmaTableModel
{

    /**
     * Runs parallel to rows: for each row, it tells whether the check box may still be changed.
     */
    private List< Boolean> importEnabled = new ArrayList<Boolean>();
    public BoundaryShapefileImportTableModel()
    {
        m_columnNames = new String[]
        {
            "", "Import"
        };
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        // Column 0 shows the attribute value and is never editable.
        if (columnIndex == 0)
        {
            return false;
        }

        if (rowIndex < importEnabled.size())
        {
            return importEnabled.get(rowIndex);
        }
        return false;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        if (columnIndex == 0)
        {
            return;
        }
        // Writes to rows past the end are ignored.
        if (rowIndex >= getRowCount())
        {
            return;
        }
        
        List r = rows.get(rowIndex);
        // Always stores into the check-box column, which is the only other column.
        r.set(1, aValue);

        
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        return rows.get(rowIndex).get(columnIndex);
    }

    public Map<String, Boolean> getImportMap()
    {
        Map<String, Boolean> importMap = new HashMap<String, Boolean>();
        for(List row : rows)
        {
            // Keys are the value's text form, the same text shown in column 0.
            importMap.put(row.get(0).toString(), (Boolean) row.get(1));
        }
        
        return importMap;
    }
    /**
     * Each row is a two-item list: the value as a String and its Boolean import flag.
     */
    List<List> rows = new ArrayList<List>();

    @Override
    public int getRowCount()
    {
        return rows.size();
    }

    public void setData(RmaFile file, String columnName) throws IOException
    {
        // A null column name gives a blank header and reads the attribute named "".
        m_columnNames[0] = columnName != null ? columnName : "";
        Map<String, Serializable> params = new HashMap<String, Serializable>();
        params.put("url", file.toURI().toURL());

        rows.clear();

        DataStore dataStore = null;
        SimpleFeatureIterator features = null;

        Map<Object, Integer> uniqueRows = new HashMap<Object, Integer>();

        importEnabled.clear();

        try
        {

            dataStore = DataStoreFinder.getDataStore(params);
            SimpleFeatureSource featureSource = dataStore.getFeatureSource(dataStore.getTypeNames()[0]);
            features = featureSource.getFeatures().features();

            int rowNum = 0;
            while (features.hasNext())
            {
                SimpleFeature next = features.next();

                Object attribute = next.getAttribute(columnName != null ? columnName : "");


                // Features with no value in the column get no row.
                if(attribute == null)
                {
                    continue;
                }
                // duplicate values cannot be imported
                if (uniqueRows.get(attribute) != null)
                {
                    int row = uniqueRows.get(attribute);
                    importEnabled.set(row, false);

                    rows.get(row).set(1, false);
                    continue;
                }
                // rowNum equals the index the new row is about to take in rows.
                uniqueRows.put(attribute, rowNum);

                List row = new ArrayList();
                row.add(attribute.toString());
                row.add(true);

                importEnabled.add(true);

                rowNum++;
                rows.add(row);
            }

        } finally
        {
            // The iterator and store are released even when reading fails. Listeners are still
            // notified, so a failed read leaves the table empty or partly filled.
            if (features != null)
            {
                features.close();
            }
            if (dataStore != null)
            {
                dataStore.dispose();
            }

            fireTableDataChanged();
        }
    }
}
