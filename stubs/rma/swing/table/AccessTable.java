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
    public AccessTable(java.lang.Object ownerPanel) {
        super(ownerPanel, null);
        setComponentPopupMenu(popupMenu);
    }
    public void setRowSelectionInterval(int firstRow, int lastRow, boolean scroll) {
        if (firstRow < 0 || lastRow >= getRowCount()) return;
        setRowSelectionInterval(firstRow, lastRow);
        if (scroll) scrollRectToVisible(getCellRect(firstRow, 0, true));
    }
    public void setCellRenderer() {}
    /** The column is edited with a modifiable combo box over the items (an RmaListModel), given back. */
    public rma.swing.RmaJComboBox setComboBoxEditor(int column, java.lang.Object[] choices) {
        rma.swing.RmaJComboBox box = new rma.swing.RmaJComboBox(new rma.swing.list.RmaListModel(true, choices));
        if (column >= 0 && column < getColumnModel().getColumnCount()) getColumnModel().getColumn(column).setCellEditor(new rma.swing.table.RmaCellEditor(box));
        return box;
    }
    public rma.swing.table.PopupMenu getPopupMenu() { return popupMenu; }
    public java.lang.String getCell(int row, int column) { Object v = getValueAt(row, column); return v == null ? null : v.toString(); }
}
