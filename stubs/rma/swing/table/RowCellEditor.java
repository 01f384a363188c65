/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). A column's cell
 * editor holding an editor per row: a cell is edited by its row's editor (the column's text
 * editor where the row has none).
 */
package rma.swing.table;

public class RowCellEditor extends javax.swing.DefaultCellEditor {
    private final java.util.Map<java.lang.Integer, javax.swing.table.TableCellEditor> _editors = new java.util.HashMap<>();
    private javax.swing.table.TableCellEditor _current;
    public RowCellEditor() { super(new javax.swing.JTextField()); }
    public javax.swing.table.TableCellEditor getCellEditor(int a0) { return _editors.get(a0); }
    public void add(int a0, rma.swing.table.RmaCellEditor a1) { _editors.put(a0, a1); }
    @Override
    public java.awt.Component getTableCellEditorComponent(javax.swing.JTable t, java.lang.Object v, boolean sel, int row, int col) {
        _current = _editors.get(row);
        return _current != null ? _current.getTableCellEditorComponent(t, v, sel, row, col) : super.getTableCellEditorComponent(t, v, sel, row, col);
    }
    @Override
    public java.lang.Object getCellEditorValue() { return _current != null ? _current.getCellEditorValue() : super.getCellEditorValue(); }
    @Override
    public boolean stopCellEditing() { return _current != null ? _current.stopCellEditing() && super.stopCellEditing() : super.stopCellEditing(); }
}
