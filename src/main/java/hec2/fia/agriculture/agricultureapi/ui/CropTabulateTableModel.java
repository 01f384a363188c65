/*
 * Shows crop tabulation results as a read-only table of text cells: a date, the first- and
 * last-plant crop loss percentages, a fixed cost, then one column for each duration series. The
 * constructor keeps the given arrays and builds the headers, and getValueAt formats a cell each
 * time it is asked for one. The row count comes from the times array, and the other arrays are
 * read at the same row index.
 */
package hec2.fia.agriculture.agricultureapi.ui;

import hec.heclib.util.HecTime;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class CropTabulateTableModel extends AbstractTableModel {

    double[] mTimes = new double[0];

    double[][] mDurations = new double[0][0];

    double[] mFirstPlant = new double[0];

    double[] mLastPlant = new double[0];

    double[] mFixedCost = new double[0];

    String[] mColumnNames;

    /**
     * The arrays are stored by reference, not copied, so later changes to them appear in the
     * table. durations must be non-null, because its length sets how many duration columns are
     * created.
     */
    public CropTabulateTableModel(double[] times, double[] firstPlant, double[] lastPlant, double[] fixedCost,
        double[][] durations) {

        mTimes = times;
        mDurations = durations;
        mFirstPlant = firstPlant;
        mLastPlant = lastPlant;
        mFixedCost = fixedCost;

        List<String> columnNames = new ArrayList<>();
        columnNames.add("Date");
        columnNames.add("First Plant\nCrop Loss %");
        columnNames.add("Last Plant\nCrop Loss %");
        columnNames.add("Fixed Cost");

        // One header is added per duration series, and every one reads "Durations". For example,
        // three series give seven columns in total.
        for (int i = 0; i < durations.length; i++) {
            columnNames.add("Durations");
        }

        mColumnNames = columnNames.toArray(new String[columnNames.size()]);

    }


    @Override
    public int getRowCount() {
        return mTimes.length;
    }

    @Override
    public int getColumnCount() {
        return mColumnNames.length;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return String.class;
    }

    @Override
    public String getColumnName(int column) {
        return mColumnNames[column];
    }

    /**
     * Both formatters are reused across getValueAt calls, and hTime is reset for each date cell.
     */
    HecTime hTime = new HecTime();

    /**
     * The format always shows two decimals, and its integer digits are optional, so 12.5 becomes
     * "12.50" and 0.5 becomes ".50".
     */
    DecimalFormat df = new DecimalFormat("###########.00");

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        hTime.showTimeAsBeginningOfDay(true);
        switch (columnIndex) {
            case 0:
                hTime.set((int) mTimes[rowIndex]);
                return hTime.date(4).substring(0, 5);
            case 1:
                return df.format(mFirstPlant[rowIndex]);
            case 2:
                return df.format(mLastPlant[rowIndex]);
            case 3:
                return df.format(mFixedCost[rowIndex]);
            default:
                // Column 4 maps to series 0. The durations array is indexed by series first and
                // row second, so mDurations[0][2] fills column 4 of row 2.
                int durationIndex = columnIndex - 4;

                // A null durations array, a series beyond the array, or a series shorter than the
                // row index each fall through to the empty string below.
                if (mDurations != null && durationIndex < mDurations.length
                    && rowIndex < mDurations[durationIndex].length) {
                        return Double.toString(mDurations[durationIndex][rowIndex]);
                    }
        }
        return "";
    }

}
