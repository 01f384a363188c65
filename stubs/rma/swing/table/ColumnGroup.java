/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). A titled group of
 * table columns (or of other groups), drawn by a GroupableTableHeader as one cell over its
 * columns, in the colours set (the header's where none is set).
 */
package rma.swing.table;

public class ColumnGroup {
    private java.lang.String text;
    private final java.util.List<java.lang.Object> members = new java.util.ArrayList<>();
    java.awt.Color background, foreground;
    public ColumnGroup() {}
    public ColumnGroup(java.lang.String a0) { text = a0; }
    public ColumnGroup(rma.swing.table.UnitsHeaderRenderer a0, java.lang.String a1) { text = a1; }
    /** Puts a TableColumn or a ColumnGroup under this group. */
    public void add(java.lang.Object a0) { if (a0 != null) members.add(a0); }
    public void setBackground(java.awt.Color a0) { background = a0; }
    public void setForeground(java.awt.Color a0) { foreground = a0; }
    public void setHeaderValue(java.lang.String a0) { text = a0; }
    public java.lang.String getHeaderValue() { return text; }
    /** The groups from this one down to the column's own (added to a1); false when the column is not in this group. */
    boolean path(javax.swing.table.TableColumn a0, java.util.List<ColumnGroup> a1) {
        a1.add(this);
        for (java.lang.Object m : members) if (m == a0 || m instanceof ColumnGroup && ((ColumnGroup) m).path(a0, a1)) return true;
        a1.remove(a1.size() - 1);
        return false;
    }
    /** The width of the group's columns that the model shows. */
    int getWidth(javax.swing.table.TableColumnModel a0) {
        int w = 0;
        for (java.lang.Object m : members) {
            if (m instanceof ColumnGroup) w += ((ColumnGroup) m).getWidth(a0);
            else for (int i = 0; i < a0.getColumnCount(); i++) if (a0.getColumn(i) == m) w += a0.getColumn(i).getWidth();
        }
        return w;
    }
}
