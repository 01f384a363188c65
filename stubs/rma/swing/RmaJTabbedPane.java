/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls: a JTabbedPane whose add/addTab put the panels in as tabs, with a modified flag.
 */
package rma.swing;

public class RmaJTabbedPane extends javax.swing.JTabbedPane {
    private boolean modified;
    public RmaJTabbedPane() {}
    /** Adds the panel as a tab with that title. */
    public void add(javax.swing.JPanel panel, java.lang.String title) { super.addTab(title, panel); }
    public void addTab(java.lang.String title, java.lang.Object component) { super.addTab(title, (java.awt.Component) component); }
    public void setTabComponentAt(int index, java.lang.Object component) { super.setTabComponentAt(index, (java.awt.Component) component); }
    public void addChangeListener(java.lang.Runnable listener) { super.addChangeListener(e -> listener.run()); }
    public boolean isModified() { return modified; }
    public void setModified(boolean modified) { this.modified = modified; }
    public java.lang.Object getClientProperty(java.lang.String key) { return super.getClientProperty(key); }
    public void putClientProperty(java.lang.String key, int value) { super.putClientProperty(key, value); }
    public void setSelectedComponent(java.lang.Object component) { super.setSelectedComponent((java.awt.Component) component); }
}
