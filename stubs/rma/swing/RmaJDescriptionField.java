/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A panel holding a text area (one row of 15
 * columns unless setRows and setColumns say otherwise) that shows and takes the text ("" when
 * none is set; clearPerformed empties it) and a "..." button that calls displayChooserDialog
 * (by default a dialog editing the text on several lines; subclasses open their own choosers).
 * The document, editing, enabling, rows, columns and key listeners are the area's; isModified:
 * set so, or the text differs from the one last set.
 */
package rma.swing;

public class RmaJDescriptionField extends javax.swing.JPanel {
    private final javax.swing.JTextArea field = new javax.swing.JTextArea(1, 15);
    private final javax.swing.JButton button = new javax.swing.JButton("...");
    private boolean modified;
    private java.lang.String shown = "";
    public RmaJDescriptionField() { this(""); }
    public RmaJDescriptionField(java.lang.String a0) {
        super(new java.awt.BorderLayout());
        field.setBorder(javax.swing.UIManager.getBorder("TextField.border"));
        add(field, java.awt.BorderLayout.CENTER);
        add(button, java.awt.BorderLayout.EAST);
        button.setMargin(new java.awt.Insets(0, 2, 0, 2));
        button.addActionListener(e -> displayChooserDialog());
        setText(a0);
    }
    /** Edits the text in a dialog of several lines (OK keeps it). */
    public void displayChooserDialog() {
        javax.swing.JTextArea area = new javax.swing.JTextArea(getText(), 5, 30);
        area.setLineWrap(true);
        area.setEditable(field.isEditable());
        if (javax.swing.JOptionPane.showConfirmDialog(this, new javax.swing.JScrollPane(area), "Description",
            javax.swing.JOptionPane.OK_CANCEL_OPTION, javax.swing.JOptionPane.PLAIN_MESSAGE) == javax.swing.JOptionPane.OK_OPTION && field.isEditable())
            field.setText(area.getText());
    }
    public void setColumns(int a0) { field.setColumns(a0); }
    public void setRows(int a0) { field.setRows(a0); }
    public void setText(java.lang.Object a0) {
        shown = a0 == null ? "" : a0.toString();
        field.setText(shown);
    }
    public java.lang.String getText() { return field.getText(); }
    public javax.swing.text.AbstractDocument getDocument() { return (javax.swing.text.AbstractDocument) field.getDocument(); }
    public void setEditable(boolean a0) { field.setEditable(a0); }
    public void clearPerformed() {
        setText("");
        modified = false;
    }
    public void setIsEditable(boolean a0) { field.setEditable(a0); }
    public boolean isModified() { return modified || !getText().equals(shown); }
    public void setModified(boolean a0) {
        this.modified = a0;
        if (!a0) shown = getText();
    }
    public void setDocument(javax.swing.text.AbstractDocument a0) { field.setDocument(a0); }
    @Override
    public void setEnabled(boolean a0) {
        super.setEnabled(a0);
        field.setEnabled(a0);
        button.setEnabled(a0);
    }
    @Override
    public synchronized void addKeyListener(java.awt.event.KeyListener a0) { field.addKeyListener(a0); }
}
