/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing;

public class RmaJTabbedPane extends javax.swing.JTabbedPane {
    private boolean modified;
    public RmaJTabbedPane() {}
    public void add(javax.swing.JPanel a0, java.lang.String a1) {}
    public void addTab(java.lang.String a0, java.lang.Object a1) {}
    public void setTabComponentAt(int a0, java.lang.Object a1) {}
    public void addChangeListener(java.lang.Runnable a0) {}
    public boolean isModified() { return modified; }
    public void setModified(boolean a0) { this.modified = a0; }
    public java.lang.Object getClientProperty(java.lang.String a0) { return null; }
    public void putClientProperty(java.lang.String a0, int a1) {}
    public void setSelectedComponent(java.lang.Object a0) {}
}
