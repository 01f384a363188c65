/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.ui;

public class ContentTree extends javax.swing.JTree {
    public ContentTree() {}
    public ContentTree(javax.swing.JLabel a0) {}
    public javax.swing.tree.MutableTreeNode getSelectedNode() { return null; }
    public void nodeChanged(javax.swing.tree.TreeNode a0) {}
    public javax.swing.tree.TreeModel getModel() { return null; }
    public javax.swing.tree.TreeCellRenderer getCellRenderer() { return null; }
    public void setCellRenderer(java.lang.Object a0) {}
    public void setDragEnabled(boolean a0) {}
    public void setTransferHandler(javax.swing.TransferHandler a0) {}
    public int getRowCount() { return 0; }
    public javax.swing.tree.TreePath getPathForRow(int a0) { return null; }
    public javax.swing.JCheckBoxMenuItem getSelectedItem() { return null; }
    public hec.map.JLayerSelectorTreePanel.JLayerSelectionNode getSelectionNodeFor(hec.map.ManagerGlyphSelection a0) { return null; }
}
