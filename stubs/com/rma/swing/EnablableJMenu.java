/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.swing;

public class EnablableJMenu extends javax.swing.AbstractAction {
    public EnablableJMenu() {}
    public EnablableJMenu(java.lang.String a0) { super(a0); }
    public void add(javax.swing.Action a0) {}
    public void actionPerformed(java.awt.event.ActionEvent a0) {}
}
