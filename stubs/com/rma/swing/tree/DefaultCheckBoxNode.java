/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.swing.tree;

public class DefaultCheckBoxNode extends javax.swing.tree.DefaultMutableTreeNode implements javax.swing.tree.MutableTreeNode, javax.swing.tree.TreeNode {
    public boolean _selected;
    private boolean selected;
    private boolean enabled;
    public DefaultCheckBoxNode() {}
    public DefaultCheckBoxNode(java.lang.Object a0, java.lang.Object a1) {}
    public boolean isSelected() { return selected; }
    public void setSelected(boolean a0) { this.selected = a0; }
    public boolean isEnabled() { return enabled; }
    public javax.swing.Icon getIcon() { return null; }
    public javax.swing.JTree getTree() { return null; }
    public void add(java.lang.Object a0) {}
    public void doClick() {}
    public void setEnabled(boolean a0) { this.enabled = a0; }
}
