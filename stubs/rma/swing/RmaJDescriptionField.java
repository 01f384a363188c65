/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair (the
 * text: "" when none is set).
 */
package rma.swing;

public class RmaJDescriptionField extends javax.swing.JPanel {
    private javax.swing.text.AbstractDocument document;
    private boolean modified;
    private java.lang.String text = "";
    public RmaJDescriptionField() {}
    public RmaJDescriptionField(java.lang.String a0) {}
    public void displayChooserDialog() {}
    public void setColumns(int a0) {}
    public void setRows(int a0) {}
    public void setText(java.lang.Object a0) { text = a0 == null ? "" : a0.toString(); }
    public java.lang.String getText() { return text; }
    public javax.swing.text.AbstractDocument getDocument() { return document; }
    public void setEditable(boolean a0) {}
    public void clearPerformed() {}
    public void setIsEditable(boolean a0) {}
    public void setBorder(javax.swing.border.EmptyBorder a0) {}
    public boolean isModified() { return modified; }
    public void setModified(boolean a0) { this.modified = a0; }
    public void setDocument(javax.swing.text.AbstractDocument a0) { this.document = a0; }
}
