/*
 * Holds a grid of holdout distribution values for editing in a Swing table, with one row per
 * holdout area and one column per reservoir after a leading label column. setData must run first:
 * it fills the grid from a map keyed "reservoir::holdout" and resets the table's columns. Edits
 * are written straight into the grid as text. validateData checks that each row sums to 100, and
 * commitData rebuilds a map under the same keys.
 */
package hec2.fia.alternative.ui;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

import rma.util.RMAIO;

public class AlternativeHoldoutTableModel extends AbstractTableModel {

    String[] mReservoirNames = new String[0];
    String[] mHoldoutAreaNames = new String[0];

    /**
     * Indexed [holdout row][reservoir], one less than the table's column index, because table
     * column 0 shows the holdout names.
     */
    String[][] dataValues = new String[0][0];

    public void setData(String[] reservoirNames, String[] holdoutAreaNames, Map<String, Object> dataValueMap) {
        mReservoirNames = ((reservoirNames != null) ? reservoirNames : new String[0]);
        mHoldoutAreaNames = ((holdoutAreaNames != null) ? holdoutAreaNames : new String[0]);

        // Reservoirs {A, B} and holdouts {H1} give a 1 by 2 grid, shown as 3 table columns.
        dataValues = new String[mHoldoutAreaNames.length][mReservoirNames.length];

        int row = 0;
        int column = 0;
        Object value;
        
        for (String mReservoirName : mReservoirNames) {
            row = 0;
            for (String mHoldoutAreaName : mHoldoutAreaNames) {
                // A key missing from the map leaves an empty cell.
                value = dataValueMap.get(mReservoirName+"::"+mHoldoutAreaName);
                dataValues[row][column] = (value != null) ? value.toString() : "";
                row++;
            }
            column++;
        }
        
        // The column count and headers follow the reservoir list, so a structure change is fired
        // rather than a data change.
        fireTableStructureChanged();
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return String.class;
    }

    @Override
    public String getColumnName(int column) {
        // Column 0 holds the row labels and gets a blank header.
        return (column == 0) ? "" : mReservoirNames[column - 1];
    }

    @Override
    public int getRowCount() {
        return mHoldoutAreaNames.length;
    }

    @Override
    public int getColumnCount() {
        return mReservoirNames.length + 1;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (columnIndex == 0) {
            return mHoldoutAreaNames[rowIndex];
        }
        
        return dataValues[rowIndex][columnIndex - 1];
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (columnIndex == 0) {
            return;
        }
        
        // The value is kept as text; it is not checked as a number until validateData runs.
        dataValues[rowIndex][columnIndex - 1] = aValue != null ? aValue.toString() : "";
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return columnIndex != 0;
    }

    public Map<String, Object> commitData() throws IOException {
        Map<String, Object> dataValueMap = new HashMap<>();

        for (int row = 0; row < getRowCount(); row++) {
            String holdoutName = mHoldoutAreaNames[row];
            // Every cell is written, with empty strings for cleared ones, so the map gets rows
            // times reservoirs entries.
            for (int column = 1; column < getColumnCount(); column++) {
                String reservoirName = mReservoirNames[column - 1];
                String avalue = dataValues[row][column - 1];
                avalue = (avalue != null) ? avalue : "";
                dataValueMap.put(reservoirName +"::"+ holdoutName, avalue);
            }
        }
        return dataValueMap;
    }

    public void validateData() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int row = 0; row < getRowCount(); row++) {
            BigDecimal rowValue = BigDecimal.ZERO;
            for (int column = 1; column < getColumnCount(); column++) {
                // The sum is kept in decimal, so fractional parts are kept at each addition: 33.3 + 33.3
                // + 33.4 adds up to 100 and passes the check.
                rowValue = rowValue.add(BigDecimal.valueOf(RMAIO.parseDouble(dataValues[row][column - 1], 0.0)));
            }
            // compareTo ignores scale, so 100.0 equals 100 here.
            if (rowValue.compareTo(BigDecimal.valueOf(100)) != 0) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                // Failing rows are named by holdout area, joined with commas into one exception
                // message.
                sb.append( getValueAt(row, 0) );
            }
        }
        if (sb.length() > 0) {
            throw new IOException("Holdout Distribution Error: The following rows do not sum to 100%: " + sb.toString());
        }
    }
}
