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
    public PropertiesPage(java.awt.LayoutManager a0) { super(a0); }
    public void fillPanel(com.rma.model.Project a0) {}
    public boolean savePanel(com.rma.model.Project a0) { return false; }
    public java.lang.String getTabName() { return null; }
    public void setLayout(java.awt.GridBagLayout a0) { super.setLayout(a0); }
    public void setModified(boolean a0) { this.modified = a0; }
    public void setCommandManager(com.rma.commands.CommandManager a0) {}
    public void setFowardModifiedEvents(boolean a0) {}
    public boolean isModified() { return modified; }
    public void add(java.lang.Object a0, java.lang.Object a1) { if (a0 instanceof java.awt.Component) super.add((java.awt.Component) a0, a1); }
    public void addCmdPanelListener(rma.swing.ButtonCmdPanelListener a0) {}
}
