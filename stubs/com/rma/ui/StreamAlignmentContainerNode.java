/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.ui;

public class StreamAlignmentContainerNode extends javax.swing.tree.DefaultMutableTreeNode {
    public StreamAlignmentContainerNode() {}
    public StreamAlignmentContainerNode(java.lang.Object a0) { super(a0); }
    public void setAddToProjectTree(boolean a0) {}
    public boolean canHoldManager(com.rma.model.ManagerProxy a0) { return false; }
    public void removeManager(com.rma.model.ManagerProxy a0) {}
    public com.rma.ui.ProjectTree getProjectTree() { return null; }
}
