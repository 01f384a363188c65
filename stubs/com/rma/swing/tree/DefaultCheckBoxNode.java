/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A tree node with a check box: it
 * shows its user object, knows its tree, keeps its checked state in _selected (which the
 * project's subclasses read) and starts enabled.
 */
package com.rma.swing.tree;

public class DefaultCheckBoxNode extends javax.swing.tree.DefaultMutableTreeNode implements javax.swing.tree.MutableTreeNode, javax.swing.tree.TreeNode, rma.swing.tree.CheckBoxNode {
    public boolean _selected;
    private javax.swing.JTree tree;
    private boolean enabled = true;
    public DefaultCheckBoxNode() {}
    /** A node showing a0 in the tree a1. */
    public DefaultCheckBoxNode(java.lang.Object a0, java.lang.Object a1) {
        super(a0);
        this.tree = a1 instanceof javax.swing.JTree ? (javax.swing.JTree) a1 : null;
    }
    public boolean isSelected() { return _selected; }
    public void setSelected(boolean a0) { this._selected = a0; }
    public boolean isEnabled() { return enabled; }
    public javax.swing.Icon getIcon() { return null; }
    public javax.swing.JTree getTree() { return tree; }
    public void doClick() {}
    public void setEnabled(boolean a0) { this.enabled = a0; }
}
