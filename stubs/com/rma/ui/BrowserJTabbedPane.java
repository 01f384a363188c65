/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.ui;

public class BrowserJTabbedPane extends javax.swing.JTabbedPane {
    public BrowserJTabbedPane() {}
    public java.lang.Object getTabForTitle(java.lang.String a0) { return null; }
    public int findInsertIndex(java.lang.String a0) { return 0; }
    public void insertTab(java.lang.String a0, javax.swing.Icon a1, java.awt.Component a2, java.lang.Object a3, int a4) {}
    public void put(javax.swing.KeyStroke a0, java.lang.Object a1) {}
}
