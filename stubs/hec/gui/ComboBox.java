/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. The selector panel's combo box: a JComboBox over an RmaListModel
 * (the list the callers fill and read through getModel()).
 */
package hec.gui;

public class ComboBox extends javax.swing.JComboBox {
    public ComboBox() { super(new rma.swing.list.RmaListModel()); }
    public rma.swing.list.RmaListModel getModel() { return (rma.swing.list.RmaListModel) super.getModel(); }
}
