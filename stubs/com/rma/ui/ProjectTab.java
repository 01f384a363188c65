/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.ui;

public class ProjectTab extends javax.swing.JPanel {
    public ProjectTab() {}
    protected com.rma.ui.ContentTree createContentTree(javax.swing.JLabel a0) { return null; }
    public void projectOpened(com.rma.event.ProjectEvent a0) {}
    public void projectClosed(com.rma.event.ProjectEvent a0) {}
    public void childProjectOpened(com.rma.event.ProjectEvent a0) {}
    public void childProjectClosed(com.rma.event.ProjectEvent a0) {}
    public void projectLoaded(com.rma.event.ProjectEvent a0) {}
    public void projectSaved(com.rma.event.ProjectEvent a0) {}
    public com.rma.ui.ProjectTree getProjectTree() { return null; }
    public com.rma.ui.Splitter getSplitter() { return null; }
    public com.rma.ui.ContentTree getContentTree() { return null; }
}
