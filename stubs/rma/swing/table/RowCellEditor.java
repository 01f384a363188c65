/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). A column's cell
 * editor holding an editor per row: a cell is edited by its row's editor (the column's text
 * editor where the row has none); the row's editor also says how many clicks start an edit
 * (one for a combo box), and its ending an edit (a combo box item picked) ends the table's.
 */
package rma.swing.table;

public class RowCellEditor extends javax.swing.DefaultCellEditor {
    private final java.util.Map<java.lang.Integer, javax.swing.table.TableCellEditor> _editors = new java.util.HashMap<>();
    private javax.swing.table.TableCellEditor _current;
    public RowCellEditor() { super(new javax.swing.JTextField()); }
    public javax.swing.table.TableCellEditor getCellEditor(int row) { return _editors.get(row); }
    public void add(int row, rma.swing.table.RmaCellEditor editor) {
        _editors.put(row, editor);
        editor.addCellEditorListener(new javax.swing.event.CellEditorListener() {
            public void editingStopped(javax.swing.event.ChangeEvent e) { if (_current == editor) { fireEditingStopped(); _current = null; } }
            public void editingCanceled(javax.swing.event.ChangeEvent e) { if (_current == editor) { fireEditingCanceled(); _current = null; } }
        });
    }
    /** A mouse click on a row with its own editor starts an edit as that editor says. */
    @Override
    public boolean isCellEditable(java.util.EventObject e) {
        if (e instanceof java.awt.event.MouseEvent && e.getSource() instanceof javax.swing.JTable) {
            javax.swing.table.TableCellEditor ed = _editors.get(((javax.swing.JTable) e.getSource()).rowAtPoint(((java.awt.event.MouseEvent) e).getPoint()));
            if (ed != null) return ed.isCellEditable(e);
        }
        return super.isCellEditable(e);
    }
    @Override
    public java.awt.Component getTableCellEditorComponent(javax.swing.JTable t, java.lang.Object v, boolean sel, int row, int col) {
        _current = null;
        javax.swing.table.TableCellEditor ed = _editors.get(row);
        java.awt.Component c = ed != null ? ed.getTableCellEditorComponent(t, v, sel, row, col) : super.getTableCellEditorComponent(t, v, sel, row, col);
        _current = ed;
        return c;
    }
    @Override
    public java.lang.Object getCellEditorValue() { return _current != null ? _current.getCellEditorValue() : super.getCellEditorValue(); }
    @Override
    public boolean stopCellEditing() { return _current != null ? _current.stopCellEditing() : super.stopCellEditing(); }
    @Override
    public void cancelCellEditing() { if (_current != null) _current.cancelCellEditing(); else super.cancelCellEditing(); }
}
