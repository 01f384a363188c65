/*
 * Stand-in for a library that no package registry serves: written from this project's callers, not
 * from the real library. The mouse listener of a tree of check boxes: a click on a CheckBoxNode's
 * check box (the first check-box width of its row) flips the node's selection, shows it again and
 * tells the NodeSelectedListeners; a disabled node or tree is left as it is.
 */
package rma.swing.tree;

public class NodeSelectionListener extends java.awt.event.MouseAdapter implements java.awt.event.MouseListener {
    private final javax.swing.JTree tree;
    private final java.util.List<rma.swing.event.NodeSelectedListener> listeners = new java.util.ArrayList<>();
    public NodeSelectionListener() { this(null); }
    public NodeSelectionListener(java.lang.Object component) { tree = component instanceof javax.swing.JTree ? (javax.swing.JTree) component : null; }
    /** Whether the point of the tree is on the check box of a row. */
    public boolean isOverCheckBox(java.awt.Point point) { return isOverCheckBox(tree, point); }
    private static boolean isOverCheckBox(javax.swing.JTree t, java.awt.Point p) {
        java.awt.Rectangle r = t == null ? null : t.getRowBounds(t.getRowForLocation(p.x, p.y));
        return r != null && p.x < r.x + new javax.swing.JCheckBox().getPreferredSize().width;
    }
    public void addNodeSelectedListener(rma.swing.event.NodeSelectedListener listener) { listeners.add(listener); }
    public void mouseClicked(java.awt.event.MouseEvent event) {
        javax.swing.JTree t = tree != null ? tree : (javax.swing.JTree) event.getSource();
        javax.swing.tree.TreePath path = t.getPathForLocation(event.getX(), event.getY());
        java.lang.Object n = path == null ? null : path.getLastPathComponent();
        if (!javax.swing.SwingUtilities.isLeftMouseButton(event) || !t.isEnabled() || !(n instanceof CheckBoxNode) || !isOverCheckBox(t, event.getPoint())) return;
        if (n instanceof com.rma.swing.tree.DefaultCheckBoxNode && !((com.rma.swing.tree.DefaultCheckBoxNode) n).isEnabled()) return;
        CheckBoxNode node = (CheckBoxNode) n;
        node.setSelected(!node.isSelected());
        if (t.getModel() instanceof javax.swing.tree.DefaultTreeModel) ((javax.swing.tree.DefaultTreeModel) t.getModel()).nodeChanged((javax.swing.tree.TreeNode) n);
        t.repaint();
        for (rma.swing.event.NodeSelectedListener l : listeners) l.nodeSelected(node);
    }
}
