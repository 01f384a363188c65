/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.ui;

public class ProjectTreeNode extends javax.swing.tree.DefaultMutableTreeNode implements javax.swing.tree.MutableTreeNode {
    public ProjectTreeNode() {}
    public ProjectTreeNode(java.lang.Object a0, java.lang.Object a1) {}
    public java.util.List<com.rma.ui.ContentTreeNode> getContentNodes() { return null; }
    public javax.swing.JPopupMenu createPopupMenu() { return null; }
    public com.rma.model.Project getProject() { return null; }
    public void add(java.lang.Object a0) {}
}
