/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing;

public class RmaSteppedComboBox extends javax.swing.JComboBox {
    public RmaSteppedComboBox() {}
    public RmaSteppedComboBox(rma.swing.list.RmaListModel a0) {}
    public void setRenderer(javax.swing.ListCellRenderer a0) {}
    public void setBorder(java.lang.Object a0) {}
    public void addItemListener(java.lang.Object a0) {}
    public void addMouseListener(java.awt.event.MouseListener a0) {}
}
