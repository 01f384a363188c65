/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing.table;

public class RmaCellEditor extends javax.swing.DefaultCellEditor implements javax.swing.table.TableCellEditor {
    public RmaCellEditor() { super((javax.swing.JComboBox) null); }
    public RmaCellEditor(java.lang.Object a0) { super((javax.swing.JComboBox) null); }
    public java.awt.Component getEditorComponent() { return null; }
}
