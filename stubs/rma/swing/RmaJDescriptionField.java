/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. The text is kept in a text field
 * the panel shows (getText never null; setText(null) empties it; its document, columns and
 * editable flag are the field's). Other bodies do nothing useful: they return defaults or keep
 * a plain field behind a matching get/set pair.
 */
package rma.swing;

public class RmaJDescriptionField extends javax.swing.JPanel {
    private final javax.swing.JTextField field = new javax.swing.JTextField();
    private boolean modified;
    public RmaJDescriptionField() { super(new java.awt.BorderLayout()); add(field); }
    public RmaJDescriptionField(java.lang.String a0) { this(); setText(a0); }
    public void displayChooserDialog() {}
    public void setColumns(int a0) { field.setColumns(a0); }
    public void setRows(int a0) {}
    public void setText(java.lang.Object a0) { field.setText(a0 == null ? "" : a0.toString()); }
    public java.lang.String getText() { return field.getText(); }
    public javax.swing.text.AbstractDocument getDocument() { return (javax.swing.text.AbstractDocument) field.getDocument(); }
    public void setEditable(boolean a0) { field.setEditable(a0); }
    public void clearPerformed() {}
    public void setIsEditable(boolean a0) {}
    public void setBorder(javax.swing.border.EmptyBorder a0) {}
    public boolean isModified() { return modified; }
    public void setModified(boolean a0) { this.modified = a0; }
    public void setDocument(javax.swing.text.AbstractDocument a0) { field.setDocument(a0); }
}
