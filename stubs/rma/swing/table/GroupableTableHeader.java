/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing.table;

public class GroupableTableHeader extends javax.swing.table.JTableHeader {
    public GroupableTableHeader() {}
    public GroupableTableHeader(javax.swing.table.TableColumnModel a0) { super(a0); }
    public void addColumnGroup(rma.swing.table.ColumnGroup a0) {}
    public void setTable(java.util.EventListener a0) {}
}
