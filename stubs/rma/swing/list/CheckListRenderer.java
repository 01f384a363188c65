/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. Draws a check-box list's entry (a CheckableListItem) as a check box
 * with the entry's text, checked as the entry is.
 */
package rma.swing.list;

public class CheckListRenderer extends javax.swing.JCheckBox implements javax.swing.ListCellRenderer<java.lang.Object> {
    public CheckListRenderer() {}
    public java.awt.Component getListCellRendererComponent(javax.swing.JList list, java.lang.Object value, int a2, boolean selected, boolean a4) {
        setText(java.lang.String.valueOf(value));
        setSelected(value instanceof CheckableListItem && ((CheckableListItem) value).isChecked());
        setBackground(selected ? list.getSelectionBackground() : list.getBackground());
        setForeground(selected ? list.getSelectionForeground() : list.getForeground());
        return this;
    }
}
