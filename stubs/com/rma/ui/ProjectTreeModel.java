/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.ui;

public class ProjectTreeModel extends javax.swing.tree.DefaultTreeModel implements javax.swing.tree.TreeModel {
    public ProjectTreeModel() { super((javax.swing.tree.TreeNode) null); }
    public ProjectTreeModel(com.rma.ui.ProjectTreeNode a0) { super((javax.swing.tree.TreeNode) null); }
    public void setRoot(javax.swing.tree.TreeNode a0) {}
    public void nodeChanged(javax.swing.tree.TreeNode a0) {}
    public javax.swing.tree.TreeNode[] getPathToRoot(java.lang.Object a0) { return null; }
}
