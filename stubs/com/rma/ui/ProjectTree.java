/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.ui;

public class ProjectTree extends javax.swing.JTree {
    public com.rma.ui.ProjectTreeNode _rootNode;
    public javax.swing.tree.TreeModel _model;
    public javax.swing.tree.TreeCellRenderer _cellRenderer;
    public ProjectTree() {}
    public ProjectTree(com.rma.ui.ContentTree a0) {}
    protected com.rma.ui.ProjectTreeNode createRootNode() { return null; }
    public void nodeStructureChanged(java.lang.Object a0) {}
    public void expandNode(java.lang.Object a0) {}
    public void setCellRenderer(com.rma.ui.ProjectTreeCellRenderer a0) {}
    public java.util.List getNodesOfType(java.lang.Class a0) { return null; }
    public void setSelectedNode(javax.swing.tree.TreeNode a0) {}
    public void updateContentTree() {}
    public void nodesWereInserted(java.lang.Object a0, javax.swing.tree.TreeNode[] a1) {}
    public void nodeChanged(java.lang.Object a0) {}
    public void expandAll() {}
    public void updateActiveNodes(com.rma.client.MapWindow a0) {}
    public javax.swing.tree.DefaultMutableTreeNode getSelectedNode() { return null; }
    public javax.swing.tree.MutableTreeNode getNodeForManager(com.rma.model.Manager a0) { return null; }
    public void nodesWereRemoved(javax.swing.tree.DefaultMutableTreeNode a0, javax.swing.tree.TreeNode[] a1) {}
    public void setExpansionRowCount(int a0) {}
    public void setModel(com.rma.ui.ProjectTreeModel a0) {}
    public javax.swing.tree.MutableTreeNode getNodeForObject(java.lang.Object a0) { return null; }
    public com.rma.swing.tree.DefaultCheckBoxNode getProjectNode(com.rma.model.Project a0) { return null; }
}
