/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). A
 * JPanel page of an options/properties dialog; setLayout and add(Object, Object) pass on to the
 * JPanel; fillPanel/savePanel are the subclasses'. Other
 * bodies return defaults or keep a plain field behind a get/set pair.
 */
package com.rma.client;

public class PropertiesPage extends javax.swing.JPanel {
    private boolean modified;
    public PropertiesPage() {}
    public PropertiesPage(java.awt.LayoutManager layout) { super(layout); }
    public void fillPanel(com.rma.model.Project a0) {}
    public boolean savePanel(com.rma.model.Project a0) { return false; }
    public java.lang.String getTabName() { return null; }
    public void setLayout(java.awt.GridBagLayout layout) { super.setLayout(layout); }
    public void setModified(boolean modified) { this.modified = modified; }
    public void setCommandManager(com.rma.commands.CommandManager a0) {}
    public void setFowardModifiedEvents(boolean a0) {}
    public boolean isModified() { return modified; }
    public void add(java.lang.Object component, java.lang.Object constraints) { if (component instanceof java.awt.Component) super.add((java.awt.Component) component, constraints); }
    public void addCmdPanelListener(rma.swing.ButtonCmdPanelListener a0) {}
}
