/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers: a content-tree node that is told of
 * clicks on it (ClickableNode: subclasses' doubleClicked runs on a double click), showing the icon
 * set on it kept (getIcon). Other bodies return defaults (0, false, null).
 */
package com.rma.ui;

public class DefaultContentNode extends javax.swing.tree.DefaultMutableTreeNode implements com.rma.ui.ContentTreeNode, com.rma.ui.ClickableNode, javax.swing.tree.TreeNode {
    public DefaultContentNode() {}
    public DefaultContentNode(java.lang.Object userObject) { super(userObject); }
    public java.lang.Object getManager() { return null; }
    public void displayPopupMenu(javax.swing.JTree a0, java.awt.event.MouseEvent a1) {}
    public com.rma.editors.DataEditor getEditor() { return null; }
    public boolean hasEditor() { return false; }
    public void setManagerProxy(com.rma.model.ManagerProxy a0) {}
    public java.lang.String getToolTipText(java.awt.event.MouseEvent a0) { return null; }
    public void singleClicked() {}
    public java.util.List getContentNodes() { return null; }
    public boolean shouldExpandContentTree() { return false; }
    public void setIsLeaf(boolean a0) {}
    private javax.swing.Icon _icon;
    public void setIcon(java.lang.Object icon) { _icon = icon instanceof javax.swing.Icon ? (javax.swing.Icon) icon : null; }
    public void setIcon(javax.swing.Icon icon) { _icon = icon; }
    public javax.swing.Icon getIcon() { return _icon; }
}
