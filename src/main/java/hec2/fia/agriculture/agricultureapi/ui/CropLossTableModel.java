package hec2.fia.agriculture.agricultureapi.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table rows are float arrays laid out as [days, Jan..Dec]; the days value is kept as a float and
 * cast back to int when it is read out.
 */
public class CropLossTableModel extends AbstractTableModel {

    List<float[]> mData = new ArrayList<>();

    String[] mHeaders = ("Number of Days,Jan,Feb,Mar,Apr,May,Jun,Jul,Aug,Sep,Oct,Nov,Dec").split(",");

    /**
     * Loads data into the table.
     *
     * @param durationDays  duration of each row in days.
     * @param monthlyValues monthly values associated with each duration.
     */
    public void setData(int[] durationDays, float[][] monthlyValues) {

        // Appends to the rows already held; call clearData first to replace them. monthlyValues
        // needs at least as many rows as durationDays, or this throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < durationDays.length; i++) {

            // Row length follows the input, so a row given fewer than 12 months is shorter than
            // the column count; getValueAt then returns "" for the missing cells.
            float[] row = new float[1 + monthlyValues[i].length];
            row[0] = durationDays[i];
            System.arraycopy(monthlyValues[i], 0, row, 1, monthlyValues[i].length);

            mData.add(row);
        }

        fireTableDataChanged();
    }

    public void addRow() {
        mData.add(new float[getColumnCount()]);
        fireTableDataChanged();
    }

    public void clearData() {
        // Fires no change event, so a table showing this model is not repainted until another
        // change fires one.
        mData.clear();
    }

    @Override
    public int getRowCount() {
        return mData.size();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return true;
    }

    @Override
    public String getColumnName(int col) {
        return mHeaders[col];
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        float[] row = mData.get(rowIndex);
        if (row != null) {
            if (columnIndex >= 0 && columnIndex < row.length) {
                return row[columnIndex];
            }
        }
        // Cells past the end of a short row read as an empty string, not a float.
        return "";
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // A null value or one of any other type is stored as 0, and so is empty or non-numeric
        // text.
        float value = 0;

        try {
            if (aValue instanceof String) {
                value = Float.parseFloat((String) aValue);
            } else if (aValue instanceof Float) {
                value = (Float) aValue;
            }
        } catch (NumberFormatException nfe) {
            value = 0f;
        }

        float[] row = mData.get(rowIndex);
        if (row != null) {
            if (columnIndex >= 0 && columnIndex < row.length) {
                row[columnIndex] = value;
            }
        }
    }

    @Override
    public int getColumnCount() {
        return mHeaders.length;
    }

    /**
     * Retrieves the monthly duration values from the Table.  This does not
     * include the first column, which is number of days.
     *
     * @return float[][] of values by month for each duration.
     */
    float[][] getMonthlyDurations() {

        // Always returns 12 months for each row. A row given fewer than 12 months throws
        // ArrayIndexOutOfBoundsException at row[j + 1].
        float[][] days = new float[mData.size()][12];

        for (int i = 0; i < mData.size(); i++) {
            for (int j = 0; j <= 11; j++) {
                float[] row = mData.get(i);
                days[i][j] = row[j + 1];
            }
        }

        return days;
    }

    /**
     * Retrieves the Duration days from the first column of the table.
     *
     * @return int[] of duration days.
     */
    int[] getDurationDays() {

        int[] days = new int[mData.size()];

        for (int i = 0; i < mData.size(); i++) {
            float[] row = mData.get(i);
            // The cast truncates toward zero, so 2.9 days becomes 2.
            days[i] = (int) row[0];
        }

        return days;
    }

}
