/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. getTabForTitle finds a tab by its
 * title; the other bodies return defaults (0, false, null) or do nothing.
 */
package com.rma.ui;

public class BrowserJTabbedPane extends javax.swing.JTabbedPane {
    public BrowserJTabbedPane() {}
    /** The tab (its component) with that title; null when none has it. */
    public java.lang.Object getTabForTitle(java.lang.String title) { int i = indexOfTab(title); return i < 0 ? null : getComponentAt(i); }
    public int findInsertIndex(java.lang.String a0) { return 0; }
    public void put(javax.swing.KeyStroke a0, java.lang.Object a1) {}
}
