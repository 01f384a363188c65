/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing;

public class RmaJObjectLabel extends javax.swing.JLabel {
    public RmaJObjectLabel() {}
    public RmaJObjectLabel(java.lang.Object a0) {}
    public <R> R getObject() { return null; }
    public void addMouseListener(java.awt.event.MouseAdapter a0) {}
    public com.rma.client.BrowserFrame getGlassPane() { return null; }
    public void setObject(java.lang.Object a0) {}
}
