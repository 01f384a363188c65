/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). The base of the
 * browser's trees: nodeStructureChanged tells the tree's model that a node's children changed.
 */
package com.rma.ui;

public class BrowserTree extends javax.swing.JTree {
    public BrowserTree() {}
    public BrowserTree(javax.swing.tree.TreeModel model) { super(model); }
    public void nodeStructureChanged(javax.swing.tree.TreeNode a0) {
        if (getModel() instanceof javax.swing.tree.DefaultTreeModel && a0 != null) ((javax.swing.tree.DefaultTreeModel) getModel()).nodeStructureChanged(a0);
    }
}
