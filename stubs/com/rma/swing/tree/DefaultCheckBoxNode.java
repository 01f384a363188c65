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
    /** A node showing userObject in the given tree. */
    public DefaultCheckBoxNode(java.lang.Object userObject, java.lang.Object tree) {
        super(userObject);
        this.tree = tree instanceof javax.swing.JTree ? (javax.swing.JTree) tree : null;
    }
    public boolean isSelected() { return _selected; }
    public void setSelected(boolean selected) { this._selected = selected; }
    public boolean isEnabled() { return enabled; }
    public javax.swing.Icon getIcon() { return null; }
    public javax.swing.JTree getTree() { return tree; }
    public void doClick() {}
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
