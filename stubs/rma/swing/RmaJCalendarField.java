/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). A date entry: a
 * panel holding a text field; the text, editing, focus, key and action listeners go to the
 * field; isValid: the text is a date (empty text is valid).
 */
package rma.swing;

public class RmaJCalendarField extends javax.swing.JPanel {
    private final javax.swing.JTextField field = new javax.swing.JTextField(8);
    private java.util.Date date;
    private rma.swing.Document document = new rma.swing.Document(field.getDocument());
    private java.lang.String format;
    private java.lang.String shown = "";
    public RmaJCalendarField() { this(null, ""); }
    public RmaJCalendarField(java.lang.String a0, java.lang.String a1) {
        super(new java.awt.BorderLayout());
        format = a0;
        add(field);
        setText(a1);
    }
    public void setEditable(boolean a0) { field.setEditable(a0); }
    protected boolean validateData(boolean a0) { return isValid(a0); }
    public void setDate(java.util.Date a0) {
        this.date = a0;
        if (a0 != null && format != null) setText(new java.text.SimpleDateFormat(format).format(a0));
    }
    public java.util.Date getDate() { return date; }
    public void enableCalenderTool(boolean a0) {}
    public void setText(java.lang.Object a0) {
        shown = a0 == null ? "" : a0.toString();
        field.setText(shown);
    }
    public java.lang.String getText() { return field.getText().trim(); }
    public void clearPerformed() { shown = field.getText(); }
    public boolean isModified() { return !field.getText().equals(shown); }
    public void setChangeColor(java.awt.Color a0) {}
    public boolean isValid(boolean a0) {
        if (getText().isEmpty() || new hec.heclib.util.HecTime(getText(), "0000").isDateDefined()) return true;
        if (a0) javax.swing.JOptionPane.showMessageDialog(this, "Invalid date: " + getText());
        return false;
    }
    public boolean isEditable() { return field.isEditable(); }
    public void setEnabled(boolean a0) { super.setEnabled(a0); field.setEnabled(a0); }
    public void requestFocus() { field.requestFocus(); }
    public synchronized void addFocusListener(java.awt.event.FocusListener a0) { if (field != null) field.addFocusListener(a0); }
    public synchronized void removeFocusListener(java.awt.event.FocusListener a0) { if (field != null) field.removeFocusListener(a0); }
    public synchronized void addKeyListener(java.awt.event.KeyListener a0) { if (field != null) field.addKeyListener(a0); }
    public void addActionListener(java.awt.event.ActionListener a0) { field.addActionListener(a0); }
    public java.lang.String getFormat() { return format; }
    public rma.swing.Document getDocument() { return document; }
    public boolean isCalenderToolEnabled() { return false; }
    public void setInputVerifier(javax.swing.InputVerifier a0) { field.setInputVerifier(a0); }
    public void setDisplayMsgInQueue(boolean a0) {}
    public void setDocument(rma.swing.Document a0) { this.document = a0; }
}
