/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.ui;

public class AbstractSortableContainerNode extends com.rma.ui.AbstractContainerNode {
    public AbstractSortableContainerNode() {}
    public AbstractSortableContainerNode(java.lang.String a0) { super(a0); }
    public java.lang.String getManagerType() { return null; }
    protected void createMenus(javax.swing.JPopupMenu a0) {}
    public void createSortMenus() {}
    public void addSortMenus() {}
    public com.rma.ui.ProjectTree getProjectTree() { return null; }
}
