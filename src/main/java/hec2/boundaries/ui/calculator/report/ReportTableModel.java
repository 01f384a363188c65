/*
 * Runs a set of named filter expressions against a data store and shows, for each name, how many
 * features match. setDataStore and setExpressions must both be called before runReport. runReport
 * rebuilds every row from scratch and then tells listeners that the whole table changed. Rows
 * follow the iteration order of the expression map.
 */
package hec2.boundaries.ui.calculator.report;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

import org.geotools.data.DataStore;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.filter.text.cql2.CQL;
import org.geotools.filter.text.cql2.CQLException;
import org.geotools.filter.text.ecql.ECQL;
import org.opengis.filter.Filter;

public class ReportTableModel extends AbstractTableModel
{
    String[] mColumnNames = {"Row Name", "Count"};
    
    List<Row> mRowData = new ArrayList<>();
    DataStore mDataStore;
    Map<String,String> mExpressions;
    
    @Override
    public String getColumnName(int column)
    {
        return mColumnNames[column];
    }

    @Override
    public int getRowCount()
    {
        return mRowData.size();
    }

    @Override
    public int getColumnCount()
    {
        return 2;
    }

    @Override 
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        return true;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        Row r = mRowData.get(rowIndex);
        switch (columnIndex)
        {
            case 0: return r.name;
            case 1: return r.reportValue;
            default:return "";
        }
    }
    
    public void setDataStore(DataStore ds)
    {
        mDataStore = ds;
    }
    
    public void setExpressions(Map<String,String> expressions)
    {
        mExpressions = expressions;
    }
    
    /**
     * Each expression is tried as ECQL and then as plain CQL, and the resulting count becomes the
     * row's value. A null expression, text that neither parser accepts, or a read error gives
     * "<Invalid expression>" instead. For example, an expression that matches 12 features in the
     * store's first type gives "12".
     */
    public void runReport()
    {
        Set<String> keySet = mExpressions.keySet();
        Iterator<String> iterator = keySet.iterator();
        // Cleared before the loop so that a rerun replaces earlier results rather than appending
        // to them.
        mRowData.clear();
        while (iterator.hasNext())
        {
            Row r = null;

            try
            {
                String name = iterator.next();
                r = new Row(name);

                String exp = mExpressions.get(name);

                if (exp != null)
                {
                    Filter toFilter = null;
                    try
                    {
                        toFilter = ECQL.toFilter(exp);
                    }
                    catch (CQLException ex)
                    {
                        // A CQLException from this fallback is caught by the outer handler, which
                        // marks the row invalid.
                        toFilter = CQL.toFilter(exp);
                    }

                    // Only the first feature type in the store is queried.
                    SimpleFeatureSource featureSource = mDataStore.getFeatureSource(mDataStore.getTypeNames()[0]);                
                    SimpleFeatureCollection fc = featureSource.getFeatures(toFilter);

                    int size = fc.size();

                    r.reportValue = Integer.toString(size);
                }
                else
                {
                    r.reportValue = "<Invalid expression>";
                }
            }
            catch (CQLException ex)
            {
                Logger.getLogger(ReportTableModel.class.getName())
                        .log(Level.SEVERE, null, ex);
                r.reportValue = "<Invalid expression>";
            }
            catch (IOException ex)
            {
                Logger.getLogger(ReportTableModel.class.getName())
                        .log(Level.SEVERE, null, ex);
                r.reportValue = "<Invalid expression>";
            }
            
            mRowData.add(r);
        }
        
        // Fired once after all rows are built, since the row count may differ from the previous
        // run.
        fireTableDataChanged();
    }
    
    private class Row
    {
        String name;
        String reportValue;
        
        private Row(String name)
        {
            this.name = name;
        }
    }
}
