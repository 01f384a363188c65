/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.client;

public class PropertiesPage extends javax.swing.JPanel {
    private boolean modified;
    public PropertiesPage() {}
    public PropertiesPage(java.awt.LayoutManager a0) { super(a0); }
    public void fillPanel(com.rma.model.Project a0) {}
    public boolean savePanel(com.rma.model.Project a0) { return false; }
    public java.lang.String getTabName() { return null; }
    public void setLayout(java.awt.GridBagLayout a0) {}
    public void setModified(boolean a0) { this.modified = a0; }
    public void setCommandManager(com.rma.commands.CommandManager a0) {}
    public void setFowardModifiedEvents(boolean a0) {}
    public boolean isModified() { return modified; }
    public void add(java.lang.Object a0, java.lang.Object a1) {}
    public void addCmdPanelListener(rma.swing.ButtonCmdPanelListener a0) {}
}
