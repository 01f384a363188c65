/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing.table;

public class RowCellRenderer extends javax.swing.table.DefaultTableCellRenderer {
    public RowCellRenderer() {}
    public RowCellRenderer(javax.swing.table.TableCellRenderer a0) {}
    public void add(int a0, javax.swing.table.TableCellRenderer a1) {}
}
