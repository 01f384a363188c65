/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.client;

public class NewObjectDialog extends javax.swing.JDialog {
    public NewObjectDialog() {}
    public NewObjectDialog(javax.swing.JFrame a0, java.lang.Object a1, boolean a2) {}
    public NewObjectDialog(java.lang.Object a0, java.lang.Object a1) {}
    public boolean isCanceled() { return false; }
    public java.lang.Object getNewObject() { return null; }
    public com.rma.factories.NewObjectFactory getSelectedFactory() { return null; }
}
