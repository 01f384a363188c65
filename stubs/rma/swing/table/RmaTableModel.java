/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The constructors make the named
 * columns (and the rows given); rows is the model's rows (its data vector), getRow gives a row's cells, clearAll removes the rows; other bodies return defaults (0, false, null) or keep a plain
 * field behind a matching get/set pair.
 */
package rma.swing.table;

public class RmaTableModel extends javax.swing.table.DefaultTableModel implements rma.swing.table.RmaTableModelInterface {
    private final java.util.Map<java.lang.Integer, java.lang.Class> columnClasses = new java.util.HashMap<>();
    /** The model's rows (each a Vector of its cells): the data vector. */
    public java.util.Vector rows;
    /** False while DefaultTableModel's constructor runs: a subclass's getRowCount can't be asked before its own fields are set. */
    private boolean built = true;
    public RmaTableModel() {}
    /** The columns named, with those rows (or that many empty rows). */
    public RmaTableModel(java.lang.String[] columnNames, java.lang.Object[][] data, boolean[] a2) { super(data, columnNames); }
    public RmaTableModel(java.lang.String[] columnNames) { super(columnNames, 0); }
    public RmaTableModel(java.lang.String[] columnNames, int rowCount, boolean[] a2, java.lang.Object a3) { super(columnNames, rowCount); }
    public java.lang.String getColumnGroupName(int a0, int a1) { return null; }
    public int getEndColumnIndex(int a0, int a1) { return 0; }
    public int getNumberColumnGroupLevels() { return 0; }
    public int getNumberColumnGroups(int a0) { return 0; }
    public int getStartColumnIndex(int a0, int a1) { return 0; }
    /** Removes every row. */
    public void clearAll() { setRowCount(0); }
    /** The row's cells (the row itself), or null past the last row. */
    public java.util.Vector getRow(int row) { return row >= 0 && row < getRowCount() ? getDataVector().get(row) : null; }
    public void setColumnNames(java.lang.String[] columnNames) { setColumnIdentifiers(columnNames); }
    public void getModel() {}
    public void setColumnClass(int column, java.lang.Class columnClass) { columnClasses.put(column, columnClass); }
    public java.lang.Class getColumnClass(int column) { java.lang.Class c = columnClasses.get(column); return c != null ? c : super.getColumnClass(column); }
    public void deleteRow(int row) { removeRow(row); }
    public void setDataVector(java.util.Vector rowData, java.util.Vector columnNames) {
        if (built) { super.setDataVector(rowData, columnNames); rows = dataVector; return; }
        rows = dataVector = rowData != null ? rowData : new java.util.Vector();
        columnIdentifiers = columnNames != null ? columnNames : new java.util.Vector();
        for (int i = 0; i < dataVector.size(); i++) {
            if (dataVector.get(i) == null) dataVector.set(i, new java.util.Vector());
            dataVector.get(i).setSize(columnIdentifiers.size());
        }
    }
}
