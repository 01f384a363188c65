/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.client;

public class NewBrowserProjectFactory extends com.rma.factories.NewProjectFactory implements com.rma.factories.NewObjectFactory {
    public com.rma.model.AbstractManager _existingProject;
    public java.lang.String _startDir;
    public NewBrowserProjectFactory() {}
    public NewBrowserProjectFactory(com.rma.model.Project a0) {}
    public void openProject(com.rma.io.RmaFile a0) {}
    protected void validatePanel(com.rma.ui.NewProjectPanel a0) {}
    protected java.lang.Object createNewProject(com.rma.ui.NewProjectPanel a0) { return null; }
    public com.rma.model.Project createProject(java.lang.String a0, java.lang.String a1, com.rma.io.RmaFile a2) { return null; }
    public com.rma.model.Project createProject(java.lang.String a0, java.lang.String a1, int a2, hec.map.crs.CoordinateReferenceSystem a3, com.rma.io.RmaFile a4) { return null; }
    public javax.swing.JComponent createNewObjectPanel() { return null; }
    public void validateProjectPath(com.rma.ui.NewProjectPanel a0) {}
    public java.lang.Object getProjectFileExtensionDescription() { return null; }
    public java.lang.Object getProjectFileExtension() { return null; }
}
