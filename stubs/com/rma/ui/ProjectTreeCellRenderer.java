/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The renderer of a project tree: a
 * DefaultTreeCellRenderer that draws each row in the tree's font, keeps the node drawn in _value
 * and lets subclasses style the row (additionalRenderering). getObjectForNode returns null.
 */
package com.rma.ui;

public class ProjectTreeCellRenderer extends javax.swing.tree.DefaultTreeCellRenderer {
    public java.lang.Object _value;
    public ProjectTreeCellRenderer() {}
    public ProjectTreeCellRenderer(com.rma.ui.ProjectTree a0) {}
    protected java.lang.Object getObjectForNode(java.lang.Object a0) { return null; }
    @Override
    public java.awt.Component getTreeCellRendererComponent(javax.swing.JTree tree, java.lang.Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        _value = value;
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        setFont(tree.getFont());
        additionalRenderering(tree, value, sel, expanded, leaf, row, hasFocus, this);
        return this;
    }
    protected void additionalRenderering(javax.swing.JTree tree, java.lang.Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus, java.awt.Component c) {}
}
