/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing.table;

public class RmaCellRenderer extends javax.swing.table.DefaultTableCellRenderer implements javax.swing.table.TableCellRenderer {
    public RmaCellRenderer() {}
    public RmaCellRenderer(java.lang.Object a0) {}
    public void setAlternateRowBackground(java.awt.Color a0) {}
}
