/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.ui;

public class ProjectPropertiesDialog extends javax.swing.JDialog {
    public ProjectPropertiesDialog() {}
    public ProjectPropertiesDialog(java.awt.Frame a0, com.rma.model.Project a1) {}
    protected void buildControls() {}
    protected void fillForm(com.rma.model.Project a0) {}
    public com.rma.client.PropertiesPage getPage(java.lang.Class a0) { return null; }
}
