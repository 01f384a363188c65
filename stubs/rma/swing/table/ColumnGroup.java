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
    public ColumnGroup(java.lang.String headerText) { text = headerText; }
    public ColumnGroup(rma.swing.table.UnitsHeaderRenderer a0, java.lang.String headerText) { text = headerText; }
    /** Puts a TableColumn or a ColumnGroup under this group. */
    public void add(java.lang.Object member) { if (member != null) members.add(member); }
    public void setBackground(java.awt.Color color) { background = color; }
    public void setForeground(java.awt.Color color) { foreground = color; }
    public void setHeaderValue(java.lang.String headerValue) { text = headerValue; }
    public java.lang.String getHeaderValue() { return text; }
    /** The groups from this one down to the column's own (added to groups); false when the column is not in this group. */
    boolean path(javax.swing.table.TableColumn column, java.util.List<ColumnGroup> groups) {
        groups.add(this);
        for (java.lang.Object m : members) if (m == column || m instanceof ColumnGroup && ((ColumnGroup) m).path(column, groups)) return true;
        groups.remove(groups.size() - 1);
        return false;
    }
    /** The width of the group's columns that the model shows. */
    int getWidth(javax.swing.table.TableColumnModel columnModel) {
        int w = 0;
        for (java.lang.Object m : members) {
            if (m instanceof ColumnGroup) w += ((ColumnGroup) m).getWidth(columnModel);
            else for (int i = 0; i < columnModel.getColumnCount(); i++) if (columnModel.getColumn(i) == m) w += columnModel.getColumn(i).getWidth();
        }
        return w;
    }
}
