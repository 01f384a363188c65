/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A panel that shows nothing: it keeps the
 * text ("" when none is set; clearPerformed empties it), the modified flag and the document
 * behind get/set pairs; its border is the panel's own; other bodies do nothing.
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
    public void clearPerformed() {
        text = "";
        modified = false;
    }
    public void setIsEditable(boolean a0) {}
    public boolean isModified() { return modified; }
    public void setModified(boolean a0) { this.modified = a0; }
    public void setDocument(javax.swing.text.AbstractDocument a0) { this.document = a0; }
}
