/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A JTree (its model, renderer and mouse
 * listeners are its own) whose expandAll expands or collapses every row; setModified and the
 * model constructor do nothing.
 */
package rma.swing.tree;

public class RmaJTree extends javax.swing.JTree {
    /** Rows one text line high (at least an icon's 16 pixels), which callers add to. */
    public RmaJTree() {
        if (getRowHeight() <= 0) setRowHeight(Math.max(16, getFontMetrics(getFont()).getHeight()));
    }
    /**
     * The model passed is ignored: the implicit JTree() call keeps JTree's sample model, unlike
     * JTree(TreeModel), which shows the model given.
     */
    public RmaJTree(rma.swing.tree.RmaTreeModel a0) {}
    /** Expands (true) or collapses every row. */
    public void expandAll(boolean expand) {
        if (expand) { for (int i = 0; i < getRowCount(); i++) expandRow(i); }
        else { for (int i = getRowCount() - 1; i >= 0; i--) collapseRow(i); }
    }
    public void setModified(boolean a0) {}
}
