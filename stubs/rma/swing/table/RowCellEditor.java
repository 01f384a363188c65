/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing.table;

public class RowCellEditor extends javax.swing.DefaultCellEditor {
    public RowCellEditor() { super((javax.swing.JComboBox) null); }
    public javax.swing.table.TableCellEditor getCellEditor(int a0) { return null; }
    public void add(int a0, rma.swing.table.RmaCellEditor a1) {}
}
