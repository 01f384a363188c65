/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.ui;

public class ProjectMenuItem extends javax.swing.JMenuItem {
    public ProjectMenuItem() {}
    public ProjectMenuItem(java.lang.String a0, java.lang.String a1) {}
    public java.lang.String getText() { return null; }
    public java.lang.String getName() { return null; }
    public void actionPerformed(java.awt.event.ActionEvent a0) {}
}
