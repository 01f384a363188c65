/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). A date entry: a
 * panel holding a text field; the text, editing, focus, key and action listeners go to the
 * field; isValid: the text is a date (empty text is valid).
 */
package rma.swing;

/**
 * getDate gives only the Date last passed to setDate, never one read from typed text, and setDate
 * rewrites the text only when both that date and the constructor's format are non-null; isModified
 * compares the field with the text last set or cleared; isValid leaves date parsing to HecTime
 * with a fixed "0000" time.
 */
public class RmaJCalendarField extends javax.swing.JPanel {
    private final javax.swing.JTextField field = new javax.swing.JTextField(8);
    private java.util.Date date;
    private rma.swing.Document document = new rma.swing.Document(field.getDocument());
    private java.lang.String format;
    private java.lang.String shown = "";
    public RmaJCalendarField() { this(null, ""); }
    public RmaJCalendarField(java.lang.String dateFormat, java.lang.String text) {
        super(new java.awt.BorderLayout());
        format = dateFormat;
        add(field);
        setText(text);
    }
    public void setEditable(boolean editable) { field.setEditable(editable); }
    protected boolean validateData(boolean showMessage) { return isValid(showMessage); }
    public void setDate(java.util.Date date) {
        this.date = date;
        if (date != null && format != null) setText(new java.text.SimpleDateFormat(format).format(date));
    }
    public java.util.Date getDate() { return date; }
    public void enableCalenderTool(boolean a0) {}
    public void setText(java.lang.Object text) {
        shown = text == null ? "" : text.toString();
        field.setText(shown);
    }
    public java.lang.String getText() { return field.getText().trim(); }
    public void clearPerformed() { shown = field.getText(); }
    public boolean isModified() { return !field.getText().equals(shown); }
    public void setChangeColor(java.awt.Color a0) {}
    public boolean isValid(boolean showMessage) {
        if (getText().isEmpty() || new hec.heclib.util.HecTime(getText(), "0000").isDateDefined()) return true;
        if (showMessage) javax.swing.JOptionPane.showMessageDialog(this, "Invalid date: " + getText());
        return false;
    }
    public boolean isEditable() { return field.isEditable(); }
    public void setEnabled(boolean enabled) { super.setEnabled(enabled); field.setEnabled(enabled); }
    public void requestFocus() { field.requestFocus(); }
    public synchronized void addFocusListener(java.awt.event.FocusListener listener) { if (field != null) field.addFocusListener(listener); }
    public synchronized void removeFocusListener(java.awt.event.FocusListener listener) { if (field != null) field.removeFocusListener(listener); }
    public synchronized void addKeyListener(java.awt.event.KeyListener listener) { if (field != null) field.addKeyListener(listener); }
    public void addActionListener(java.awt.event.ActionListener listener) { field.addActionListener(listener); }
    public java.lang.String getFormat() { return format; }
    public rma.swing.Document getDocument() { return document; }
    public boolean isCalenderToolEnabled() { return false; }
    public void setInputVerifier(javax.swing.InputVerifier verifier) { field.setInputVerifier(verifier); }
    public void setDisplayMsgInQueue(boolean a0) {}
    public void setDocument(rma.swing.Document document) { this.document = document; }
}
