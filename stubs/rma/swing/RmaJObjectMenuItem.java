/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A menu item carrying the object it acts on:
 * text (and icon) shown as any menu item, the object handed back by getObject to the listener.
 */
package rma.swing;

public class RmaJObjectMenuItem extends javax.swing.JMenuItem {
    private java.lang.Object object;
    public RmaJObjectMenuItem() {}
    public RmaJObjectMenuItem(java.lang.String text, java.lang.Object userObject) { super(text); object = userObject; }
    public RmaJObjectMenuItem(java.lang.String text, java.lang.Object icon, java.lang.Object userObject) {
        super(text, icon instanceof javax.swing.Icon ? (javax.swing.Icon) icon : null);
        object = userObject;
    }
    public void addActionListener(java.lang.Object listener) {
        if (listener instanceof java.awt.event.ActionListener) super.addActionListener((java.awt.event.ActionListener) listener);
    }
    public java.lang.Object getObject() { return object; }
}
