/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A SwingX tree table (org.jdesktop.swingx.JXTreeTable) held in its
 * own scroll pane, with combo-box cell editors for a column (setComboBoxEditor) or for one node's
 * cell (setComboBoxRowEditor, which wins over the column's), column widths, and commitEdit
 * (stop or cancel the cell being edited). Its columns are made once from the model, so the
 * renderers and editors callers set on them stay when the rows change. The report background, header renderer and modified
 * flag are kept as plain calls.
 */
package rma.swing;

public class RmaJXTreeTable extends org.jdesktop.swingx.JXTreeTable {
    private rma.swing.ScrollPane _scrollPane;
    private final java.util.Map<java.util.List<Object>, javax.swing.table.TableCellEditor> _rowEditors = new java.util.HashMap<>();
    public RmaJXTreeTable() {}
    /** The columns are made from the model once (and again for a model of another column count), so the renderers and editors set on them stay. */
    public RmaJXTreeTable(org.jdesktop.swingx.treetable.TreeTableModel model) {
        super(model);
        setAutoCreateColumnsFromModel(false);
    }
    @Override
    public void setTreeTableModel(org.jdesktop.swingx.treetable.TreeTableModel model) {
        super.setTreeTableModel(model);
        if (!getAutoCreateColumnsFromModel() && getColumnCount() != model.getColumnCount()) createDefaultColumnsFromModel();
    }
    public void setColumnWidths(int[] widths) {
        for (int i = 0; i < widths.length && i < getColumnCount(); i++) getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
    }
    public void setAlternatingReportBackground(boolean a0) {}
    @SuppressWarnings("unchecked")
    public <R extends rma.swing.ScrollPane> R getScrollPane() {
        if (_scrollPane == null) {
            _scrollPane = new rma.swing.ScrollPane();
            _scrollPane.setViewportView(this);
        }
        return (R) _scrollPane;
    }
    public void setMlHeaderRenderer() {}
    /** Stops (true) or cancels the edit in progress. */
    public void commitEdit(boolean keepValue) {
        if (isEditing()) {
            if (keepValue) getCellEditor().stopCellEditing();
            else getCellEditor().cancelCellEditing();
        }
    }
    public void setModified(boolean a0) {}
    private javax.swing.JComboBox comboEditor(java.lang.Object data) {
        javax.swing.JComboBox combo = new javax.swing.JComboBox();
        for (Object o : data instanceof Object[] ? java.util.Arrays.asList((Object[]) data) : (java.util.Collection<?>) data) combo.addItem(o);
        return combo;
    }
    public javax.swing.JComboBox setComboBoxEditor(int column, java.lang.Object choices) {
        javax.swing.JComboBox combo = comboEditor(choices);
        getColumnModel().getColumn(column).setCellEditor(new javax.swing.DefaultCellEditor(combo));
        return combo;
    }
    public javax.swing.JComboBox setComboBoxRowEditor(javax.swing.tree.TreeNode node, int column, java.util.Vector choices) {
        javax.swing.JComboBox combo = comboEditor(choices);
        _rowEditors.put(java.util.Arrays.asList(node, convertColumnIndexToModel(column)), new javax.swing.DefaultCellEditor(combo));
        return combo;
    }
    @Override
    public javax.swing.table.TableCellEditor getCellEditor(int row, int column) {
        javax.swing.tree.TreePath path = getPathForRow(row);
        javax.swing.table.TableCellEditor e = path == null ? null
            : _rowEditors.get(java.util.Arrays.asList(path.getLastPathComponent(), convertColumnIndexToModel(column)));
        return e != null ? e : super.getCellEditor(row, column);
    }
    public void clearPerformed() {}
}
