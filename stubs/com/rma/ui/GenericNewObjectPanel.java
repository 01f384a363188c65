/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.ui;

public class GenericNewObjectPanel extends javax.swing.JPanel {
    public hec.gui.NameDescriptionPanel _namePanel;
    public com.rma.swing.RmaFileChooserField _fileTxt;
    public java.lang.Object _existingNames;
    public javax.swing.JPanel _filePanel;
    public GenericNewObjectPanel() {}
    protected void createControls() {}
    public void setDirectory(java.lang.String a0) {}
    public void setExistingNamesList(java.util.List a0) {}
    public java.lang.String getSelectedName() { return null; }
    public com.rma.io.RmaFile getSelectedFile() { return null; }
    public java.lang.String getSelectedDescription() { return null; }
    public void setAppendNameToStartDirectory(boolean a0) {}
    public void setSelectionMode(int a0) {}
    public void setFileComponentsVisible(boolean a0) {}
    public void setMaximumNameLength(int a0) {}
}
