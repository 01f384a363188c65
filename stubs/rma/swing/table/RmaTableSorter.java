/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A table model showing another model's rows in a sorted order: a
 * click on a header of the table given sorts by that column (again: the other way round);
 * getMappedRow gives the model row of a shown row; reallocateIndexes goes back to the model's own
 * order. The model's changes reach the table.
 */
package rma.swing.table;

public class RmaTableSorter extends javax.swing.table.AbstractTableModel implements javax.swing.event.TableModelListener {
    private javax.swing.table.TableModel model;
    private int[] indexes = new int[0];
    private int sortColumn = -1;
    private boolean ascending = true;
    public RmaTableSorter() {}
    public RmaTableSorter(java.lang.Object tableModel) {
        model = (javax.swing.table.TableModel) tableModel;
        model.addTableModelListener(this);
        reallocateIndexes();
    }
    public void reallocateIndexes() {
        indexes = new int[model == null ? 0 : model.getRowCount()];
        for (int i = 0; i < indexes.length; i++) indexes[i] = i;
    }
    public void addMouseListenerToHeaderInTable(rma.swing.RmaJTable table) {
        table.getTableHeader().addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent e) {
                int column = table.convertColumnIndexToModel(table.getColumnModel().getColumnIndexAtX(e.getX()));
                if (column >= 0) sortByColumn(column, column == sortColumn ? !ascending : true);
            }
        });
    }
    /** Shows the rows ordered by that column's values (numbers as numbers, else by their text). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void sortByColumn(int column, boolean up) {
        sortColumn = column;
        ascending = up;
        if (indexes.length != model.getRowCount()) reallocateIndexes();
        Integer[] rows = new Integer[indexes.length];
        for (int i = 0; i < rows.length; i++) rows[i] = indexes[i];
        java.util.Comparator<Integer> c = (a, b) -> {
            Object x = model.getValueAt(a, column), y = model.getValueAt(b, column);
            if (x == null || y == null) return x == null ? (y == null ? 0 : -1) : 1;
            if (x instanceof Number && y instanceof Number) return Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
            if (x instanceof Comparable && x.getClass() == y.getClass()) return ((Comparable) x).compareTo(y);
            return x.toString().compareTo(y.toString());
        };
        java.util.Arrays.sort(rows, up ? c : c.reversed());
        for (int i = 0; i < rows.length; i++) indexes[i] = rows[i];
        fireTableDataChanged();
    }
    public int getMappedRow(int row) { return row >= 0 && row < indexes.length ? indexes[row] : row; }
    public int getRowCount() { return model == null ? 0 : model.getRowCount(); }
    public int getColumnCount() { return model == null ? 0 : model.getColumnCount(); }
    public java.lang.String getColumnName(int c) { return model.getColumnName(c); }
    public java.lang.Class<?> getColumnClass(int c) { return model.getColumnClass(c); }
    public java.lang.Object getValueAt(int r, int c) { return model.getValueAt(getMappedRow(r), c); }
    public boolean isCellEditable(int r, int c) { return model.isCellEditable(getMappedRow(r), c); }
    public void setValueAt(java.lang.Object v, int r, int c) { model.setValueAt(v, getMappedRow(r), c); }
    public void tableChanged(javax.swing.event.TableModelEvent e) {
        reallocateIndexes();
        fireTableChanged(new javax.swing.event.TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
    }
}
