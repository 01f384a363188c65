/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing.tree;

public class CheckBoxTreeRenderer extends javax.swing.JTree {
    public CheckBoxTreeRenderer() {}
    public java.awt.Component getTreeCellRendererComponent(javax.swing.JTree a0, java.lang.Object a1, boolean a2, boolean a3, boolean a4, int a5, boolean a6) { return null; }
}
