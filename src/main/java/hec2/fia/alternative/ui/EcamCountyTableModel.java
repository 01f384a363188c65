/*
 * Backs a Swing table with one row per county: its FIPS code, its name, and capital and labor
 * totals, all held as text. Rows live in an in-memory list. addRecords appends rows and announces
 * only the new range, while setRecords replaces every row and announces a full data change. Only
 * the two total columns accept edits.
 */
package hec2.fia.alternative.ui;

import java.util.ArrayList;
import java.util.List;

import rma.swing.table.AbstractRmaTableModel;

/**
 * This class represents table data for displaying ECAM dollar damages as they
 * occur in the various FIPS-identified counties.
 */
public class EcamCountyTableModel extends AbstractRmaTableModel {

    public EcamCountyTableModel() {
        m_columnNames = new String[]{"County FIPS", "County Name", "Total Capital", "Total Labor"}; // TODO: i18n
    }
    
    @Override
    public boolean isCellEditable(int row, int col) {
        // Columns 0 and 1 (FIPS and name) are read-only, and every other column index is editable.
        return col == 0 || col == 1 ? false : true;
    }

    @Override
    public int getRowCount() {
        return mData.size();
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        RowRecord record = mData.get(rowIndex);

        // Edits to columns 0 and 1 are dropped silently, and a null value becomes an empty string.
        switch (columnIndex) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                record.mTotalCapital = aValue != null ? aValue.toString() : "";
                break;
            case 3:
                record.mTotalLabor = aValue != null ? aValue.toString() : "";
                break;
        }
    }

    
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        RowRecord record = mData.get(rowIndex);
        
        switch (columnIndex) {
            case 0:
                return record.FIPS;
            case 1:
                return record.mCountyName;
            case 2:
                return record.mTotalCapital;
            case 3:
                return record.mTotalLabor;
        }
        
        // Any column index outside 0 to 3 yields null.
        return null;
    }
    
    List<RowRecord> mData = new ArrayList<>();
    
    public void addRecords(List<RowRecord> records) {
        if (records == null) {
            return;
        }
        
        // With 3 existing rows and 2 added, rows 3 to 4 are announced. An empty list gives endRow
        // 2, below startRow 3, so no event fires.
        int startRow = mData.size();
        mData.addAll(records);
        int endRow = mData.size() - 1;

        if (endRow >= startRow) {
            fireTableRowsInserted(startRow, endRow);
        }
    }
    
    public void setRecords(List<RowRecord> record) {
        // Null leaves the current rows untouched, whereas an empty list clears the table.
        if (record == null) {
            return;
        }
        
        mData.clear();
        mData.addAll(record);
        fireTableDataChanged();
    }
    
    /**
     * This model writes the fields directly, and each one starts as an empty string.
     */
    public static class RowRecord {
        String FIPS = "";
        String mCountyName = "";
        String mTotalCapital = "";
        String mTotalLabor = "";
        
        public String getFIPS() {
            return FIPS;
        }
        
        public String getCountyName() {
            return mCountyName;
        }
        
        public String getTotalCapital() {
            return mTotalCapital;
        }
        
        public String getTotalLabor() {
            return mTotalLabor;
        }
    }
    
    public static RowRecord createnNewRecord() {
        return new RowRecord();
    }
    
    public List<RowRecord> getRecords() {
        // The returned list is a shallow copy, so it shares the RowRecord objects but not the row
        // order or membership.
        return new ArrayList<>(mData);
    }
}
