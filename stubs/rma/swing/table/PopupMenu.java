/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A table's context menu: insert puts an item at that position.
 */
package rma.swing.table;

public class PopupMenu extends javax.swing.JPopupMenu {
    public PopupMenu() {}
    public void insert(javax.swing.JMenuItem a0, int a1) { super.insert(a0, a1); }
}
