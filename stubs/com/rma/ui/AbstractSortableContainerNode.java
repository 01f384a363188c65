/*
 * Stand-in for a library that no package registry serves, written from this project's callers: a
 * project-tree folder (AbstractContainerNode) whose children can be sorted by name: createSortMenus
 * makes its Sort Ascending and Sort Descending items, addSortMenus puts them in the popup menu
 * being built; each orders the folder's children by name and shows them again.
 */
package com.rma.ui;

public class AbstractSortableContainerNode extends AbstractContainerNode {
    private javax.swing.JMenuItem[] _sortMenus;
    private boolean _addSortMenus;
    public AbstractSortableContainerNode() {}
    public AbstractSortableContainerNode(java.lang.String name) { super(name); }
    public void createSortMenus() {
        _sortMenus = new javax.swing.JMenuItem[] {new javax.swing.JMenuItem("Sort Ascending"), new javax.swing.JMenuItem("Sort Descending")};
        _sortMenus[0].addActionListener(e -> sort(1));
        _sortMenus[1].addActionListener(e -> sort(-1));
    }
    public void addSortMenus() { _addSortMenus = _sortMenus != null; }
    /** The folder's popup menu, ending in the sort items when the subclass's items add them. */
    @Override
    protected javax.swing.JPopupMenu createPopupMenu() {
        _addSortMenus = false;
        javax.swing.JPopupMenu popup = super.createPopupMenu();
        for (int i = 0; _addSortMenus && i < _sortMenus.length; i++) popup.add(_sortMenus[i]);
        return popup;
    }
    /** Orders the children by name (order 1: ascending, -1: descending) and shows them again. */
    private void sort(int order) {
        java.util.List<javax.swing.tree.MutableTreeNode> kids = new java.util.ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) kids.add((javax.swing.tree.MutableTreeNode) getChildAt(i));
        ManagerNodeAlphaComparator names = new ManagerNodeAlphaComparator();
        kids.sort((a, b) -> order * names.compare(a, b));
        removeAllChildren();
        for (javax.swing.tree.MutableTreeNode kid : kids) add(kid);
        if (getProjectTree() != null) getProjectTree().nodeStructureChanged(this);
    }
}
