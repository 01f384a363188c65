/*
 * Stand-in for a library that no package registry serves: the content tree under a project tree
 * (the contents of the selected project node), a plain JTree with a hidden root; members without
 * a Swing meaning return defaults.
 */
package com.rma.ui;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class ContentTree extends com.rma.ui.BrowserTree {
    private javax.swing.JLabel label;
    public ContentTree() { this(null); }
    public ContentTree(javax.swing.JLabel label) {
        super(new DefaultTreeModel(new DefaultMutableTreeNode()));
        this.label = label;
        setRootVisible(false);
    }
    public javax.swing.JLabel getLabel() { return label; }
    public javax.swing.tree.MutableTreeNode getSelectedNode() {
        Object o = getLastSelectedPathComponent();
        return o instanceof javax.swing.tree.MutableTreeNode ? (javax.swing.tree.MutableTreeNode) o : null;
    }
    public void nodeChanged(javax.swing.tree.TreeNode node) {
        if (getModel() instanceof DefaultTreeModel) {
            ((DefaultTreeModel) getModel()).nodeChanged(node);
        }
    }
    /** A TreeCellRenderer is used; other objects are ignored. */
    public void setCellRenderer(java.lang.Object renderer) {
        if (renderer instanceof javax.swing.tree.TreeCellRenderer) {
            super.setCellRenderer((javax.swing.tree.TreeCellRenderer) renderer);
        }
    }
    public javax.swing.JCheckBoxMenuItem getSelectedItem() { return null; }
    public hec.map.JLayerSelectorTreePanel.JLayerSelectionNode getSelectionNodeFor(hec.map.ManagerGlyphSelection a0) { return null; }
}
