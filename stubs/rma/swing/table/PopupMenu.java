/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A table's context menu: insert puts an item at that position.
 */
package rma.swing.table;

public class PopupMenu extends javax.swing.JPopupMenu {
    public PopupMenu() {}
    public void insert(javax.swing.JMenuItem item, int index) { super.insert(item, index); }
}
