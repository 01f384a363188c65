/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing.list;

public class CheckListRenderer {
    public CheckListRenderer() {}
    public java.awt.Component getListCellRendererComponent(javax.swing.JList a0, java.lang.Object a1, int a2, boolean a3, boolean a4) { return null; }
}
