/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A table model over a data list: one row a slot of m_tempObjects
 * (the subclasses fill it, one entry or null per object), the columns named by m_columnNames;
 * the cell and edit methods are the subclasses'. Other bodies return defaults (0, false, null).
 */
package hec.model;

public class AbstractDataListTableModel extends javax.swing.table.AbstractTableModel {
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
    public int firstIndexOf(java.lang.String a0, int a1, boolean a2, boolean a3, boolean a4) { return 0; }
    public int lastIndexOf(java.lang.String a0, int a1, boolean a2, boolean a3) { return 0; }
    public boolean commitTable() { return false; }
    public void addRow() {}
    public void dataListChanged(hec.event.DataListEvent a0) {}
    public void setColumnNames(java.lang.String[] a0) { m_columnNames = a0; fireTableStructureChanged(); }
    public int getColumnCount() { return m_columnNames instanceof Object[] ? ((Object[]) m_columnNames).length : 0; }
    public void clearEdits() {}
    public int getRowCount() { return m_tempObjects == null ? 0 : m_tempObjects.size(); }
    public boolean commitDataObject(java.lang.Object a0) { return false; }
    public java.lang.String getColumnName(int a0) { return String.valueOf(((Object[]) m_columnNames)[a0]); }
}
