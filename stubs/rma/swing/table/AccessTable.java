/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. The editors' table over a data-list table model: an RmaJTable (the
 * owner is not a model, so the table starts on an empty one until setModel); its context menu is
 * the PopupMenu callers insert items into; setRowSelectionInterval(first, last, scroll) selects the
 * rows and scrolls to them; setCellRenderer keeps the default renderers; setComboBoxEditor puts a
 * combo box editor (RmaCellEditor over an RmaJComboBox) on a column.
 */
package rma.swing.table;

public class AccessTable extends rma.swing.RmaJTable {
    private final rma.swing.table.PopupMenu popupMenu = new rma.swing.table.PopupMenu();
    public AccessTable() { this(null); }
    public AccessTable(java.lang.Object a0) {
        super(a0, null);
        setComponentPopupMenu(popupMenu);
    }
    public void setRowSelectionInterval(int a0, int a1, boolean a2) {
        if (a0 < 0 || a1 >= getRowCount()) return;
        setRowSelectionInterval(a0, a1);
        if (a2) scrollRectToVisible(getCellRect(a0, 0, true));
    }
    public void setCellRenderer() {}
    /** Column a0 is edited with a modifiable combo box over the items (an RmaListModel), given back. */
    public rma.swing.RmaJComboBox setComboBoxEditor(int a0, java.lang.Object[] a1) {
        rma.swing.RmaJComboBox box = new rma.swing.RmaJComboBox(new rma.swing.list.RmaListModel(true, a1));
        if (a0 >= 0 && a0 < getColumnModel().getColumnCount()) getColumnModel().getColumn(a0).setCellEditor(new rma.swing.table.RmaCellEditor(box));
        return box;
    }
    public rma.swing.table.PopupMenu getPopupMenu() { return popupMenu; }
    public java.lang.String getCell(int a0, int a1) { Object v = getValueAt(a0, a1); return v == null ? null : v.toString(); }
}
