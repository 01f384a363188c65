/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package org.jdesktop.swingx;

public class JXDropButton extends javax.swing.JButton {
    private javax.swing.JPopupMenu popupMenu;
    public JXDropButton() {}
    public JXDropButton(java.lang.String a0) { super(a0); }
    public JXDropButton(javax.swing.Action a0, javax.swing.JPopupMenu a1) { super(a0); this.popupMenu = a1; }
    public javax.swing.JPopupMenu getPopupMenu() { return popupMenu; }
    public void setPopupMenu(javax.swing.JPopupMenu a0) { this.popupMenu = a0; }
}
