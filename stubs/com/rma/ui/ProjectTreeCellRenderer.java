/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.ui;

public class ProjectTreeCellRenderer extends javax.swing.JTree {
    public java.lang.Object _value;
    public java.awt.Color backgroundSelectionColor;
    public ProjectTreeCellRenderer() {}
    public ProjectTreeCellRenderer(com.rma.ui.ProjectTree a0) {}
    protected java.lang.Object getObjectForNode(java.lang.Object a0) { return null; }
    public java.awt.Color getBackgroundNonSelectionColor() { return null; }
}
