/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.ui;

public class DefaultContainerNode {
    public DefaultContainerNode() {}
    public DefaultContainerNode(java.lang.String a0, java.lang.String a1) {}
    public void setCanSort(boolean a0) {}
    public void createSortMenus() {}
    public void addSortMenus() {}
    public boolean canHoldManager(com.rma.model.ManagerProxy a0) { return false; }
    public int getChildCount() { return 0; }
    public javax.swing.tree.DefaultMutableTreeNode getChildAt(int a0) { return null; }
}
