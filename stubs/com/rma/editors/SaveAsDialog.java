/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.editors;

public class SaveAsDialog extends javax.swing.JDialog {
    public com.rma.model.AbstractManager _manager;
    public com.rma.client.BrowserProject _namedType;
    public com.rma.swing.RmaFileChooserField _nameTxt;
    public com.rma.swing.RmaFileChooserField _descriptionTxt;
    public SaveAsDialog() {}
    public SaveAsDialog(java.lang.Object a0, java.lang.Object a1, java.lang.String a2) {}
    public SaveAsDialog(java.lang.Object a0, java.lang.Object a1, java.lang.String a2, java.util.ArrayList a3) {}
    protected void createControls(java.lang.String a0) {}
    public boolean isCanceled() { return false; }
    public java.lang.String getSaveAsName() { return null; }
    public java.lang.String getSaveAsDescription() { return null; }
    public com.rma.io.RmaFile getSaveAsFile() { return null; }
    public rma.swing.RmaJTextField getNameField() { return null; }
    public rma.swing.RmaJTextField getOldNameField() { return null; }
    public <R extends com.rma.model.AbstractManager> R getOriginalManager() { return null; }
}
