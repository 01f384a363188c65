/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.ui;

public class NewObjectNeedsAlignmentPanel extends javax.swing.JPanel {
    public com.rma.client.BrowserFrame _fileLabel;
    public com.rma.client.BrowserFrame _fileTxt;
    public NewObjectNeedsAlignmentPanel() {}
    public java.lang.String getSelectedName() { return null; }
    public java.lang.String getSelectedDescription() { return null; }
    public hec.map.streamAlignment.StreamAlignmentIfc getSelectedStreamAlignment() { return null; }
    public com.rma.client.BrowserProject getSelectedFile() { return null; }
    protected void createControls() {}
    public void setDirectory(java.lang.String a0) {}
    public void setDescription(java.lang.String a0) {}
    public void setExistingNamesList(java.util.List a0) {}
}
