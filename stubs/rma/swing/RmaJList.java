/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing;

public class RmaJList<T> extends javax.swing.JList {
    public RmaJList() {}
    public RmaJList(rma.swing.list.RmaListModel a0) {}
    public void addMouseListener(java.awt.event.MouseAdapter a0) {}
    public void setModel(java.lang.Object a0) {}
    public int getItemCount() { return 0; }
    public java.lang.Object getValueAt(int a0) { return null; }
    public void setCellRenderer(java.lang.Object a0) {}
    public void setModified(boolean a0) {}
    public void clearPerformed() {}
    public T getSelectedValue() { return null; }
}
