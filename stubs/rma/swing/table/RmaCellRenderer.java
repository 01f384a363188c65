/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The default table cell renderer; one made
 * with a check box draws each cell as that check box, ticked by a Boolean value.
 * setAlternateRowBackground does nothing.
 */
package rma.swing.table;

public class RmaCellRenderer extends javax.swing.table.DefaultTableCellRenderer implements javax.swing.table.TableCellRenderer {
    private javax.swing.JCheckBox box;
    public RmaCellRenderer() {}
    public RmaCellRenderer(java.lang.Object component) { box = component instanceof javax.swing.JCheckBox ? (javax.swing.JCheckBox) component : null; }
    public java.awt.Component getTableCellRendererComponent(javax.swing.JTable t, Object v, boolean sel, boolean focus, int row, int col) {
        if (box == null) return super.getTableCellRendererComponent(t, v, sel, focus, row, col);
        box.setSelected(Boolean.TRUE.equals(v));
        box.setHorizontalAlignment(CENTER);
        box.setBackground(sel ? t.getSelectionBackground() : t.getBackground());
        return box;
    }
    public void setAlternateRowBackground(java.awt.Color a0) {}
}
