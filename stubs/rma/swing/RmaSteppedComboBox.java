/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A combo box over the RmaListModel it
 * is given (its items and selection) with the renderer it is given; borders and mouse and item
 * listeners are the JComboBox's own (an object that is not an ItemListener is not kept).
 */
package rma.swing;

public class RmaSteppedComboBox extends javax.swing.JComboBox {
    public RmaSteppedComboBox() {}
    public RmaSteppedComboBox(rma.swing.list.RmaListModel model) { super(model); }
    public void addItemListener(java.lang.Object listener) { if (listener instanceof java.awt.event.ItemListener) super.addItemListener((java.awt.event.ItemListener) listener); }
}
