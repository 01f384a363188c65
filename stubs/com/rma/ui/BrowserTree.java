/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). The base of the
 * browser's trees: nodeStructureChanged tells the tree's model that a node of the tree changed its
 * children (a node no longer in the tree, left from an earlier build, is left alone).
 */
package com.rma.ui;

public class BrowserTree extends javax.swing.JTree {
    public BrowserTree() {}
    public BrowserTree(javax.swing.tree.TreeModel model) { super(model); }
    public void nodeStructureChanged(javax.swing.tree.TreeNode node) {
        javax.swing.tree.TreeNode top = node;
        while (top != null && top.getParent() != null) top = top.getParent();
        if (getModel() instanceof javax.swing.tree.DefaultTreeModel && top != null && top == getModel().getRoot()) ((javax.swing.tree.DefaultTreeModel) getModel()).nodeStructureChanged(node);
    }
}
