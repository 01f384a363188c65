/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.swing;

public class RmaFileChooserField extends javax.swing.JFileChooser {
    private java.lang.String text;
    public RmaFileChooserField() {}
    public java.lang.String getPath() { return null; }
    public java.lang.String getText() { return text; }
    public void setText(java.lang.String a0) { this.text = a0; }
    public boolean displayFileChooserDialog() { return false; }
    public void setDefaultPath(java.lang.String a0) {}
    public void setFilters(java.util.List a0) {}
    public void setSelectedFilter(java.lang.Object a0) {}
    public javax.swing.text.Document getDocument() { return null; }
    public void setText(java.lang.Object a0) { this.text = (java.lang.String) a0; }
    public void addFileSelectedListener(hec.event.FileSelectedListener a0) {}
    public void setFileChooserAccessory(javax.swing.JPanel a0) {}
    public codebase.Field4double getFilters() { return null; }
    public void setEditable(boolean a0) {}
    public void setOpenDirectory() {}
    public void clearPerformed() {}
    public void setSaving() {}
    public void addMouseListener(rma.swing.RmaJTable a0) {}
    public void setChooserTitle(java.lang.String a0) {}
    public void setChooserApproveButtonText(java.lang.String a0) {}
}
