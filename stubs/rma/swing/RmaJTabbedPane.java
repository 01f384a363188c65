/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls: a JTabbedPane whose add/addTab put the panels in as tabs, with a modified flag.
 */
package rma.swing;

public class RmaJTabbedPane extends javax.swing.JTabbedPane {
    private boolean modified;
    public RmaJTabbedPane() {}
    /** Adds the panel as a tab with that title. */
    public void add(javax.swing.JPanel a0, java.lang.String a1) { super.addTab(a1, a0); }
    public void addTab(java.lang.String a0, java.lang.Object a1) { super.addTab(a0, (java.awt.Component) a1); }
    public void setTabComponentAt(int a0, java.lang.Object a1) { super.setTabComponentAt(a0, (java.awt.Component) a1); }
    public void addChangeListener(java.lang.Runnable a0) { super.addChangeListener(e -> a0.run()); }
    public boolean isModified() { return modified; }
    public void setModified(boolean a0) { this.modified = a0; }
    public java.lang.Object getClientProperty(java.lang.String a0) { return super.getClientProperty(a0); }
    public void putClientProperty(java.lang.String a0, int a1) { super.putClientProperty(a0, a1); }
    public void setSelectedComponent(java.lang.Object a0) { super.setSelectedComponent((java.awt.Component) a0); }
}
