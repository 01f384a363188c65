/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. Draws a check-box list's entry (a CheckableListItem) as a check box
 * with the entry's text, checked as the entry is.
 */
package rma.swing.list;

public class CheckListRenderer extends javax.swing.JCheckBox implements javax.swing.ListCellRenderer<java.lang.Object> {
    public CheckListRenderer() {}
    public java.awt.Component getListCellRendererComponent(javax.swing.JList a0, java.lang.Object a1, int a2, boolean a3, boolean a4) {
        setText(java.lang.String.valueOf(a1));
        setSelected(a1 instanceof CheckableListItem && ((CheckableListItem) a1).isChecked());
        setBackground(a3 ? a0.getSelectionBackground() : a0.getBackground());
        setForeground(a3 ? a0.getSelectionForeground() : a0.getForeground());
        return this;
    }
}
