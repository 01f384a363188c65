/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing.event;

public class TreeModelAdapter implements javax.swing.event.TreeModelListener {
    public TreeModelAdapter() {}
    public void treeStructureChanged(javax.swing.event.TreeModelEvent a0) {}
    public void treeNodesRemoved(javax.swing.event.TreeModelEvent a0) {}
    public void treeNodesInserted(javax.swing.event.TreeModelEvent a0) {}
    public void treeNodesChanged(javax.swing.event.TreeModelEvent a0) {}
}
