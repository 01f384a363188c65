/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). A
 * JList over the given model; the Object-typed setters pass on to the JList members;
 * getItemCount/getValueAt read the model. Other bodies return defaults.
 */
package rma.swing;

public class RmaJList<T> extends javax.swing.JList {
    public RmaJList() {}
    @SuppressWarnings("unchecked")
    public RmaJList(rma.swing.list.RmaListModel a0) { super(a0); }
    public void addMouseListener(java.awt.event.MouseAdapter a0) { super.addMouseListener((java.awt.event.MouseListener) a0); }
    @SuppressWarnings("unchecked")
    public void setModel(java.lang.Object a0) { if (a0 instanceof javax.swing.ListModel) super.setModel((javax.swing.ListModel) a0); }
    public int getItemCount() { return getModel().getSize(); }
    public java.lang.Object getValueAt(int a0) { return getModel().getElementAt(a0); }
    @SuppressWarnings("unchecked")
    public void setCellRenderer(java.lang.Object a0) { if (a0 instanceof javax.swing.ListCellRenderer) super.setCellRenderer((javax.swing.ListCellRenderer) a0); }
    public void setModified(boolean a0) {}
    public void clearPerformed() {}
    @SuppressWarnings("unchecked")
    public T getSelectedValue() { return (T) super.getSelectedValue(); }
}
