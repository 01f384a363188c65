/*
 * Table model for a grid that maps each cross-section attribute value to a location, a parameter
 * and DSS pathname A, B and C parts. The row count follows attributeValues, and rowData holds one
 * RowRecord of edits per row. setAttributeName and setTimeSeriesRecords replace attributeValues
 * and then resize or rebuild rowData to match. getTimeSeriesRecords turns the rows back into
 * TimeSeriesRecord objects, in row order.
 */
package hec2.fia.xsection.ui;

import hec2.fia.xsection.model.TimeSeriesRecord;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The table model for displaying and editing the metadata
 * <br>for how to map cross section attributes to dss pathnames.
 */
public class XSectionDssMapTableModel extends AbstractTableModel {
   /**
    * Column indices, which must match the order of the headers the constructor fills in.
    */
   public static final int LOCATION_COL = 0;
   public static final int PARAMETER_COL=1;
   public static final int A_PART_COL = 2;
   public static final int B_PART_COL = 3;
   public static final int C_PART_COL = 4;

    String[] columnNames = new String[0];

    /**
     * Holds one entry per table row. Its size is what getRowCount reports, and each value is the
     * default shown in the Location column.
     */
    List<String> attributeValues = new ArrayList<String>();

    protected List<RowRecord> rowData = new ArrayList<RowRecord>();

    public XSectionDssMapTableModel() {
        super();
        columnNames = new String[5];
        columnNames[0] = "Location";
        columnNames[1] = "Parameter";
        columnNames[2] = "A Part";
        columnNames[3] = "B Part";
        columnNames[4] = "C Part";
    }

    /**
     * Copies attribValues and keeps existing edits by index. With 5 stored rows and 3 new values,
     * rows 0 to 2 survive and rows 3 and 4 are dropped. With 3 rows and 5 values, two blank rows
     * are appended.
     */
    public void setAttributeName(String attributeName, List<String> attribValues) {
        columnNames[LOCATION_COL] = attributeName;
        attributeValues = new ArrayList<String>();
        for (int i = 0; i < attribValues.size(); i++) {
            String si = attribValues.get(i);
            attributeValues.add(si);
        }
        if (attributeValues.size() < rowData.size()) {
            List<RowRecord> temp = rowData;
            rowData = new ArrayList<RowRecord>();
            for (int i = 0; i < attributeValues.size(); i++) {
                RowRecord rr = temp.get(i);
                rowData.add(rr);
            }
        } else {
            for (int i = rowData.size(); i < attributeValues.size(); i++) {
                rowData.add(new RowRecord());
            }
        }
        fireTableStructureChanged();
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }

    public int getRowCount() {
        return attributeValues.size();
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return true;
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        RowRecord rr = getRowData(rowIndex);
        switch (columnIndex) {
            // Null input is stored as an empty string, so the fields stay non-null; getValueAt
            // relies on this when it checks the location length.
            case LOCATION_COL: rr.location = aValue != null ? aValue.toString() : ""; break;
            case PARAMETER_COL: rr.parameter = aValue != null ? aValue.toString() : ""; break;
            case A_PART_COL: rr.aPart = aValue != null ? aValue.toString() : ""; break;
            case B_PART_COL: rr.bPart = aValue != null ? aValue.toString() : ""; break;
            case C_PART_COL: rr.cPart = aValue != null ? aValue.toString() : ""; break;
            default: break;
        }
        fireTableCellUpdated(rowIndex,columnIndex);
    }

    /**
     * Returns the row's record and fills a null slot in place. An index at or past the end returns
     * a blank record and grows rowData by one entry.
     */
    private RowRecord getRowData(int rowIdx) {
        if (rowIdx >= rowData.size()) {
            RowRecord rr = new RowRecord();
            rowData.add(new RowRecord());
            return rr;
        }
        RowRecord rr = rowData.get(rowIdx);
        if (rr == null) {
            rr = new RowRecord();
            rowData.set(rowIdx, rr);
        }
        return rr;
    }

    /**
     * Location shows the edited value, or the row's attribute value when none was entered.
     * Unknown columns show null.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        RowRecord rr = getRowData(rowIndex);
        switch (columnIndex) {
            case LOCATION_COL:
                // An empty location falls back to the attribute value, so row 2 with attribute
                // value "XS-12" shows "XS-12" until a location is typed. The bounds test keeps the
                // lookup inside attributeValues.
                return rr.location.length() > 0 || rowIndex >= attributeValues.size()
                        ? rr.location : attributeValues.get(rowIndex);
            case PARAMETER_COL: return rr.parameter;
            case A_PART_COL: return rr.aPart;
            case B_PART_COL: return rr.bPart;
            case C_PART_COL: return rr.cPart;

            default: break;
        }
        return null;
    }

    /**
     * Builds one record per row and copies only the A, B and C parts; location and parameter edits
     * are not carried over.
     */
    public java.util.List<TimeSeriesRecord> getTimeSeriesRecords() {
        List<TimeSeriesRecord> list = new ArrayList<TimeSeriesRecord>();
        for (int i = 0; i < getRowCount(); i++) {
            RowRecord rr = getRowData(i);
            TimeSeriesRecord tsr = new TimeSeriesRecord();
            tsr.setApart(rr.aPart);
            tsr.setBpart(rr.bPart);
            tsr.setCpart(rr.cPart);
            list.add(tsr);
        }
        return list;
    }

    /**
     * Rebuilds both lists from the records. Each record's attribute name becomes the row's default
     * location, its parts fill A, B and C, and location and parameter stay blank. The column
     * header is left unchanged.
     */
    public void setTimeSeriesRecords(List<TimeSeriesRecord> xSectionTimeSeriesRecords) {
        attributeValues = new ArrayList<String>();
        rowData = new ArrayList<RowRecord>();
        for (int i = 0; i < xSectionTimeSeriesRecords.size(); i++) {
            TimeSeriesRecord rec = xSectionTimeSeriesRecords.get(i);
            RowRecord rr = new RowRecord();
            attributeValues.add(rec.getAttributeName());
            rr.aPart = rec.getApart();
            rr.aPart = rec.getApart();
            rr.bPart = rec.getBpart();
            rr.cPart = rec.getCpart();
            rowData.add(rr);
        }
        fireTableStructureChanged();
    }

    /**
     * Per-row edit state; every field starts as an empty string rather than null.
     */
    protected class RowRecord {
        public String location = "";
        public String parameter = "";
        public String aPart = "";
        public String bPart = "";
        public String cPart = "";
    }
}
