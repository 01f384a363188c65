/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package org.jdesktop.swingx;

public class JXDropButton extends javax.swing.JButton {
    private javax.swing.JPopupMenu popupMenu;
    public JXDropButton() {}
    public JXDropButton(java.lang.String text) { super(text); }
    public JXDropButton(javax.swing.Action action, javax.swing.JPopupMenu popupMenu) { super(action); this.popupMenu = popupMenu; }
    public javax.swing.JPopupMenu getPopupMenu() { return popupMenu; }
    public void setPopupMenu(javax.swing.JPopupMenu popupMenu) { this.popupMenu = popupMenu; }
}
