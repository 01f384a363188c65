/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing.table;

public class ColumnGroup {
    public ColumnGroup() {}
    public ColumnGroup(java.lang.String a0) {}
    public ColumnGroup(rma.swing.table.UnitsHeaderRenderer a0, java.lang.String a1) {}
    public void add(java.lang.Object a0) {}
    public void setBackground(java.awt.Color a0) {}
    public void setForeground(java.awt.Color a0) {}
    public void setHeaderValue(java.lang.String a0) {}
}
