/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers: a JPopupMenu (its items and showing are its own).
 */
package rma.swing;

public class RmaJPopupMenu extends javax.swing.JPopupMenu {
    public RmaJPopupMenu() {}
    public RmaJPopupMenu(java.lang.String label) { super(label); }
}
