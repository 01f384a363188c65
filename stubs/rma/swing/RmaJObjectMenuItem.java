/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A menu item carrying the object it acts on:
 * text (and icon) shown as any menu item, the object handed back by getObject to the listener.
 */
package rma.swing;

public class RmaJObjectMenuItem extends javax.swing.JMenuItem {
    private java.lang.Object object;
    public RmaJObjectMenuItem() {}
    public RmaJObjectMenuItem(java.lang.String a0, java.lang.Object a1) { super(a0); object = a1; }
    public RmaJObjectMenuItem(java.lang.String a0, java.lang.Object a1, java.lang.Object a2) {
        super(a0, a1 instanceof javax.swing.Icon ? (javax.swing.Icon) a1 : null);
        object = a2;
    }
    public void addActionListener(java.lang.Object a0) {
        if (a0 instanceof java.awt.event.ActionListener) super.addActionListener((java.awt.event.ActionListener) a0);
    }
    public java.lang.Object getObject() { return object; }
}
