/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing.tree;

public class NodeSelectionListener implements java.awt.event.MouseListener {
    public NodeSelectionListener() {}
    public NodeSelectionListener(java.lang.Object a0) {}
    public boolean isOverCheckBox(java.awt.Point a0) { return false; }
    public void addNodeSelectedListener(rma.swing.event.NodeSelectedListener a0) {}
    public void mouseExited(java.awt.event.MouseEvent a0) {}
    public void mouseEntered(java.awt.event.MouseEvent a0) {}
    public void mouseReleased(java.awt.event.MouseEvent a0) {}
    public void mousePressed(java.awt.event.MouseEvent a0) {}
    public void mouseClicked(java.awt.event.MouseEvent a0) {}
}
