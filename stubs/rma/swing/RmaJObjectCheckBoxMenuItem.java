/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing;

public class RmaJObjectCheckBoxMenuItem extends javax.swing.JMenuItem {
    public RmaJObjectCheckBoxMenuItem() {}
    public RmaJObjectCheckBoxMenuItem(java.lang.Object a0, boolean a1) {}
    public RmaJObjectCheckBoxMenuItem(java.lang.Object a0) {}
    public <R extends hec.model.DataObject> R getObject() { return null; }
    public boolean getState() { return false; }
    public void removeActionListener(java.awt.event.ActionListener a0) {}
    public void putValue(java.lang.String a0, java.lang.Object a1) {}
}
