/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.model;

public class AbstractDataListTableModel {
    public hec.model.CommonDataList m_dataList;
    public java.lang.Object m_columnNames;
    public java.util.List m_tempObjects;
    public java.lang.Object m_parentComponent;
    public java.util.List m_objects;
    public boolean m_commitImmediatly;
    public boolean _committingTable;
    public AbstractDataListTableModel() {}
    public void setValueAt(java.lang.Object a0, int a1, int a2) {}
    public boolean isCellEditable(int a0, int a1) { return false; }
    public java.lang.Object getValueAt(int a0, int a1) { return null; }
    public java.lang.Class getColumnClass(int a0) { return null; }
    public int firstIndexOf(java.lang.String a0, int a1, boolean a2, boolean a3, boolean a4) { return 0; }
    public int lastIndexOf(java.lang.String a0, int a1, boolean a2, boolean a3) { return 0; }
    public boolean commitTable() { return false; }
    public void addRow() {}
    public void dataListChanged(hec.event.DataListEvent a0) {}
    public void setColumnNames(java.lang.String[] a0) {}
    public void fireTableDataChanged() {}
    public int getColumnCount() { return 0; }
    public void clearEdits() {}
    public int getRowCount() { return 0; }
    public boolean commitDataObject(java.lang.Object a0) { return false; }
    public void fireTableRowsInserted(int a0, int a1) {}
    public void fireTableRowsDeleted(int a0, int a1) {}
    public void fireTableRowsUpdated(int a0, int a1) {}
    public void fireTableCellUpdated(int a0, int a1) {}
    public void removeTableModelListener(javax.swing.event.TableModelListener a0) {}
    public void addTableModelListener(javax.swing.event.TableModelListener a0) {}
    public java.lang.String getColumnName(int a0) { return null; }
}
