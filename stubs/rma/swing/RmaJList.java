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
    public RmaJList(rma.swing.list.RmaListModel model) { super(model); }
    public void addMouseListener(java.awt.event.MouseAdapter listener) { super.addMouseListener((java.awt.event.MouseListener) listener); }
    @SuppressWarnings("unchecked")
    public void setModel(java.lang.Object model) { if (model instanceof javax.swing.ListModel) super.setModel((javax.swing.ListModel) model); }
    public int getItemCount() { return getModel().getSize(); }
    public java.lang.Object getValueAt(int index) { return getModel().getElementAt(index); }
    @SuppressWarnings("unchecked")
    public void setCellRenderer(java.lang.Object renderer) { if (renderer instanceof javax.swing.ListCellRenderer) super.setCellRenderer((javax.swing.ListCellRenderer) renderer); }
    public void setModified(boolean a0) {}
    public void clearPerformed() {}
    @SuppressWarnings("unchecked")
    public T getSelectedValue() { return (T) super.getSelectedValue(); }
}
