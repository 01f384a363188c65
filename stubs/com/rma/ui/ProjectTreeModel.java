/*
 * Stand-in for a library that no package registry serves: the tree model of a project tree, a
 * DefaultTreeModel whose root is the project node.
 */
package com.rma.ui;

public class ProjectTreeModel extends javax.swing.tree.DefaultTreeModel implements javax.swing.tree.TreeModel {
    public ProjectTreeModel() { super(new ProjectTreeNode(null, null)); }
    public ProjectTreeModel(com.rma.ui.ProjectTreeNode root) { super(root != null ? root : new ProjectTreeNode(null, null)); }
    protected ProjectTreeNode createProjectTreeNode(com.rma.model.Project project, javax.swing.tree.MutableTreeNode parent) {
        return new ProjectTreeNode(project, parent);
    }
    /** A project node set as the root is built (its children made) first. */
    @Override
    public void setRoot(javax.swing.tree.TreeNode root) {
        if (root instanceof ProjectTreeNode) ((ProjectTreeNode) root).buildTree();
        super.setRoot(root);
    }
    @Override
    public void nodeChanged(javax.swing.tree.TreeNode node) { super.nodeChanged(node); }
    public javax.swing.tree.TreeNode[] getPathToRoot(java.lang.Object node) {
        return node instanceof javax.swing.tree.TreeNode ? super.getPathToRoot((javax.swing.tree.TreeNode) node) : null;
    }
}
