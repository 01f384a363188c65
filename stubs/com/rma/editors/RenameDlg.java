/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.editors;

public class RenameDlg extends javax.swing.JDialog {
    public RenameDlg() {}
    public RenameDlg(java.lang.Object a0, java.lang.Object a1, java.lang.String a2, java.util.List a3) {}
    public boolean isCanceled() { return false; }
    public rma.swing.RmaJTextField getNameField() { return null; }
    protected void okCmdAction() {}
    public com.rma.swing.RmaFileChooserField getDescriptionField() { return null; }
}
