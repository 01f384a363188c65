/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing.table;

public class AccessTable {
    public AccessTable() {}
    public AccessTable(java.lang.Object a0) {}
    public void commitEdit(boolean a0) {}
    public <R extends hec.model.AbstractDataListTableModel> R getModel() { return null; }
    public void setModified(boolean a0) {}
    public void setRowSelectionInterval(int a0, int a1, boolean a2) {}
    public int getRowCount() { return 0; }
    public int getSelectedRow() { return 0; }
    public void setModel(hec.model.AbstractDataListTableModel a0) {}
    public rma.swing.RmaJComboBox setComboBoxEditor(int a0, java.lang.Object[] a1) { return null; }
    public javax.swing.table.TableColumnModel getColumnModel() { return null; }
    public void setPreferredScrollableViewportSize(java.awt.Dimension a0) {}
    public void setColumnWidths(int[] a0) {}
    public void clearSelection() {}
    public void repaint() {}
    public void setMlHeaderRenderer() {}
    public void setAutoResizeMode(int a0) {}
    public void setCellRenderer() {}
    public rma.swing.table.PopupMenu getPopupMenu() { return null; }
    public java.lang.String getCell(int a0, int a1) { return null; }
    public javax.swing.JScrollPane getScrollPane() { return null; }
    public int[] getSelectedRows() { return null; }
    public void setTableHeader(rma.swing.table.GroupableTableHeader a0) {}
    public void setUnitsHeaderRenderer() {}
    public javax.swing.JButton setButtonCellEditor(int a0) { return null; }
    public void setDoubleCellEditor(int a0, boolean a1) {}
    public void setColumnWidth(int a0, int a1) {}
}
