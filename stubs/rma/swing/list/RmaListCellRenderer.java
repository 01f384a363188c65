/*
 * Stand-in for a library that no package registry serves, written from this project's callers: a
 * list cell renderer that shows list items that are components (check boxes) as themselves, with
 * the list's selection colours, and other items as text.
 */
package rma.swing.list;

public class RmaListCellRenderer extends javax.swing.DefaultListCellRenderer {
    public RmaListCellRenderer() {}
    @Override
    public java.awt.Component getListCellRendererComponent(javax.swing.JList<?> list, java.lang.Object value, int index, boolean isSelected, boolean cellHasFocus) {
        if (value instanceof javax.swing.JComponent) {
            javax.swing.JComponent c = (javax.swing.JComponent) value;
            c.setOpaque(true);
            c.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
            c.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
            return c;
        }
        return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
}
