/*
 * Stand-in for a library that no package registry serves: written from this project's callers.
 * A table cell renderer that shows the cell's value in its combo box (m_comboBox, whose list
 * renderer callers may replace).
 */
package rma.swing.table;

public class ComboBoxRenderer extends javax.swing.table.DefaultTableCellRenderer implements javax.swing.table.TableCellRenderer {
    public rma.swing.RmaJComboBox m_comboBox = new rma.swing.RmaJComboBox();
    public ComboBoxRenderer() {}
    @SuppressWarnings("unchecked")
    public java.awt.Component getTableCellRendererComponent(javax.swing.JTable t, java.lang.Object v, boolean sel, boolean focus, int row, int col) {
        m_comboBox.removeAllItems();
        if (v != null) m_comboBox.addItem(v);
        m_comboBox.setSelectedItem(v);
        return m_comboBox;
    }
}
