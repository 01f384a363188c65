/*
 * Holds an editable list of named expressions behind a two-column table, with the row name in the
 * first column and the expression text in the second. getData flattens the rows into a
 * name-to-expression map.
 */
package hec2.boundaries.ui.calculator.report;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

public class ExpressionTableModel extends AbstractTableModel
{
    String[] mColumnNames = {"Row Name", "Expression"};
    
    List<Row> mRowData = new ArrayList<>();
    
    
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

    /**
     * The new row's expression starts as null, and only the appended row is announced to
     * listeners.
     */
    public void addRow(String name)
    {
        mRowData.add(new Row(name));
        fireTableRowsInserted(mRowData.size()-1, mRowData.size()-1);
    }
    
    public void deleteRow(int row)
    {
        // Out-of-range indexes such as -1 are ignored silently.
        if (row < 0 || row >= getRowCount()) return;
        
        mRowData.remove(row);
        fireTableRowsDeleted(row, row);
    }
    
    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        Row r = mRowData.get(rowIndex);
        switch (columnIndex)
        {
            case 0: return r.name;
            case 1: return r.expression;
            default:return "";
        }
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        Row r = mRowData.get(rowIndex);
        // Null input is stored as an empty string; a column other than 0 or 1 is ignored.
        String value = aValue != null ? aValue.toString() : "";
        switch (columnIndex)
        {
            case 0: r.name = value; break;
            case 1: r.expression = value; break;
        }
    }

    /**
     * Rows that share a name collapse into one entry, and the later row's expression wins; for
     * example, rows (A, x>1) and (A, x>2) give {A=x>2}. The HashMap does not keep row order.
     */
    public Map<String, String> getData()
    {
        Map<String,String> data = new HashMap<String,String>();
        for (int i = 0; i < mRowData.size(); i++)
        {
            Row r = mRowData.get(i);
            data.put(r.name, r.expression);
        }
        return data;
    }
    
    private class Row
    {
        String name;
        String expression;
        
        private Row(String name)
        {
            this.name = name;
        }
    }
}
