/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair; the
 * model holds the root it is given, and node changes go to DefaultTreeModel.
 */
package rma.swing.tree;

public class RmaTreeModel extends javax.swing.tree.DefaultTreeModel implements javax.swing.tree.TreeModel {
    public RmaTreeModel() { super((javax.swing.tree.TreeNode) null); }
    public RmaTreeModel(java.lang.Object a0) { super(a0 instanceof javax.swing.tree.TreeNode ? (javax.swing.tree.TreeNode) a0 : null); }
    public void nodeChanged(java.lang.Object a0) { if (a0 instanceof javax.swing.tree.TreeNode) super.nodeChanged((javax.swing.tree.TreeNode) a0); }
    public void removeNodeFromParent(com.rma.swing.tree.CheckNode a0) { if (a0 instanceof javax.swing.tree.MutableTreeNode) super.removeNodeFromParent((javax.swing.tree.MutableTreeNode) a0); }
    public void insertNodeInto(com.rma.swing.tree.CheckNode a0, javax.swing.tree.DefaultMutableTreeNode a1, int a2) { if (a0 instanceof javax.swing.tree.MutableTreeNode) super.insertNodeInto((javax.swing.tree.MutableTreeNode) a0, a1, a2); }
    public void nodeStructureChanged(com.rma.swing.tree.DefaultCheckBoxNode a0) { if (a0 instanceof javax.swing.tree.TreeNode) super.nodeStructureChanged((javax.swing.tree.TreeNode) a0); }
}
