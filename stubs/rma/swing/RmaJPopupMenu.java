/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing;

public class RmaJPopupMenu extends javax.swing.JPopupMenu {
    public RmaJPopupMenu() {}
    public RmaJPopupMenu(java.lang.String a0) { super(a0); }
    public void add(java.lang.Object a0) {}
    public void show(java.lang.Object a0, int a1, int a2) {}
}
