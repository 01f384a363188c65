/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair; the
 * model holds the root it is given, and node changes go to DefaultTreeModel.
 */
package rma.swing.tree;

public class RmaTreeModel extends javax.swing.tree.DefaultTreeModel implements javax.swing.tree.TreeModel {
    public RmaTreeModel() { super((javax.swing.tree.TreeNode) null); }
    public RmaTreeModel(java.lang.Object root) { super(root instanceof javax.swing.tree.TreeNode ? (javax.swing.tree.TreeNode) root : null); }
    public void nodeChanged(java.lang.Object node) { if (node instanceof javax.swing.tree.TreeNode) super.nodeChanged((javax.swing.tree.TreeNode) node); }
    public void removeNodeFromParent(com.rma.swing.tree.CheckNode node) { if (node instanceof javax.swing.tree.MutableTreeNode) super.removeNodeFromParent((javax.swing.tree.MutableTreeNode) node); }
    public void insertNodeInto(com.rma.swing.tree.CheckNode newChild, javax.swing.tree.DefaultMutableTreeNode parent, int index) { if (newChild instanceof javax.swing.tree.MutableTreeNode) super.insertNodeInto((javax.swing.tree.MutableTreeNode) newChild, parent, index); }
    public void nodeStructureChanged(com.rma.swing.tree.DefaultCheckBoxNode node) { if (node instanceof javax.swing.tree.TreeNode) super.nodeStructureChanged((javax.swing.tree.TreeNode) node); }
}
