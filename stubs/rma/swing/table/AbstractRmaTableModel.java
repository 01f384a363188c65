/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair. The
 * base constructor does not call the subclass's getRowCount before the subclass has its data.
 * Column names set in m_columnNames (or by setColumnNames) give the columns.
 */
package rma.swing.table;

public class AbstractRmaTableModel extends javax.swing.table.DefaultTableModel implements javax.swing.table.TableModel {
    public java.lang.String[] m_columnNames;
    private int unitSystem;
    private boolean built;
    public AbstractRmaTableModel() { built = true; }
    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setDataVector(java.util.Vector<? extends java.util.Vector> data, java.util.Vector<?> columns) {
        if (built) {
            super.setDataVector(data, columns);
            return;
        }
        dataVector = (java.util.Vector) data;
        columnIdentifiers = columns;
    }
    public int getColumnParameter(int a0) { return 0; }
    public int getUnitSystem() { return unitSystem; }
    public void setColumnNames(java.lang.String[] columnNames) { m_columnNames = columnNames; fireTableStructureChanged(); }
    public int getColumnCount() { return m_columnNames != null ? m_columnNames.length : super.getColumnCount(); }
    public java.lang.String getColumnName(int col) { return m_columnNames != null && col < m_columnNames.length ? m_columnNames[col] : super.getColumnName(col); }
    public void setUnitSystem(int unitSystem) { this.unitSystem = unitSystem; }
}
