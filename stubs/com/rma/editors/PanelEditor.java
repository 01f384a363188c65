/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.editors;

public class PanelEditor extends rma.swing.RmaJDialog {
    public PanelEditor() {}
    public PanelEditor(java.awt.Window a0, boolean a1) {}
    public void fillForm(com.rma.model.AbstractXMLManager a0) {}
    public void addPanel(java.lang.Object a0) {}
    public void setLocation() {}
    public void closeDialog() {}
    public boolean isCanceled() { return false; }
    public void addSaveListener(hec.event.SaveEventListener a0) {}
    public void setModified(boolean a0) {}
}
