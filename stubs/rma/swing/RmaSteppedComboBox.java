/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A combo box over the RmaListModel it
 * is given (its items and selection) with the renderer it is given; mouse listeners added to it
 * and item listeners that are not ItemListeners are not kept, and a border given as an object is
 * dropped.
 */
package rma.swing;

public class RmaSteppedComboBox extends javax.swing.JComboBox {
    public RmaSteppedComboBox() {}
    public RmaSteppedComboBox(rma.swing.list.RmaListModel a0) { super(a0); }
    public void setBorder(java.lang.Object a0) {}
    public void addItemListener(java.lang.Object a0) {}
    public void addMouseListener(java.awt.event.MouseListener a0) {}
}
