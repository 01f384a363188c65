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
    public RmaTableModel(java.lang.String[] a0, java.lang.Object[][] a1, boolean[] a2) { super(a1, a0); }
    public RmaTableModel(java.lang.String[] a0) { super(a0, 0); }
    public RmaTableModel(java.lang.String[] a0, int a1, boolean[] a2, java.lang.Object a3) { super(a0, a1); }
    public java.lang.String getColumnGroupName(int a0, int a1) { return null; }
    public int getEndColumnIndex(int a0, int a1) { return 0; }
    public int getNumberColumnGroupLevels() { return 0; }
    public int getNumberColumnGroups(int a0) { return 0; }
    public int getStartColumnIndex(int a0, int a1) { return 0; }
    /** Removes every row. */
    public void clearAll() { setRowCount(0); }
    /** The row's cells (the row itself), or null past the last row. */
    public java.util.Vector getRow(int a0) { return a0 >= 0 && a0 < getRowCount() ? (java.util.Vector) getDataVector().get(a0) : null; }
    public void setColumnNames(java.lang.String[] a0) { setColumnIdentifiers(a0); }
    public void getModel() {}
    public void setColumnClass(int a0, java.lang.Class a1) { columnClasses.put(a0, a1); }
    public java.lang.Class getColumnClass(int a0) { java.lang.Class c = columnClasses.get(a0); return c != null ? c : super.getColumnClass(a0); }
    public void deleteRow(int a0) { removeRow(a0); }
    public void setDataVector(java.util.Vector a0, java.util.Vector a1) {
        if (built) { super.setDataVector(a0, a1); rows = dataVector; return; }
        rows = dataVector = a0 != null ? a0 : new java.util.Vector();
        columnIdentifiers = a1 != null ? a1 : new java.util.Vector();
        for (int i = 0; i < dataVector.size(); i++) {
            if (dataVector.get(i) == null) dataVector.set(i, new java.util.Vector());
            ((java.util.Vector) dataVector.get(i)).setSize(columnIdentifiers.size());
        }
    }
}
