/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). A 24-hour time
 * entry: a panel holding a text field; the text, editing, focus and action listeners go to the
 * field; isValid accepts empty text or hhmm / hh:mm up to 2400.
 */
package rma.swing;

public class RmaJ24HourTimeField extends javax.swing.JPanel {
    private final javax.swing.JTextField field = new javax.swing.JTextField(4);
    private java.lang.Object document;
    private boolean allowMinutes = true;
    private java.lang.String shown = "";
    public RmaJ24HourTimeField() {
        super(new java.awt.BorderLayout());
        add(field);
    }
    public void setText(java.lang.String text) {
        shown = text == null ? "" : text;
        field.setText(shown);
    }
    public java.lang.String getText() { return field.getText().trim(); }
    public void setEditable(boolean editable) { field.setEditable(editable); }
    public void clearPerformed() { shown = field.getText(); }
    public void setColumns(int columns) { field.setColumns(columns); }
    public boolean isModified() { return !field.getText().equals(shown); }
    public void setChangeColor(java.awt.Color a0) {}
    public void setAllowMinutes(boolean allow) { allowMinutes = allow; }
    public boolean isValid(boolean showMessage) {
        String t = getText().replace(":", "");
        if (t.isEmpty()) return true;
        boolean ok = t.matches("\\d{3,4}");
        if (ok) {
            int hhmm = Integer.parseInt(t);
            ok = hhmm % 100 < 60 && hhmm <= 2400;
        }
        if (!ok && showMessage) javax.swing.JOptionPane.showMessageDialog(this, "Invalid time: " + getText());
        return ok;
    }
    public boolean getAllowsMinutes() { return allowMinutes; }
    public void setEnabled(boolean enabled) { super.setEnabled(enabled); field.setEnabled(enabled); }
    public void requestFocus() { field.requestFocus(); }
    public synchronized void removeFocusListener(java.awt.event.FocusListener listener) { if (field != null) field.removeFocusListener(listener); }
    public synchronized void addFocusListener(java.awt.event.FocusListener listener) { if (field != null) field.addFocusListener(listener); }
    public synchronized void addKeyListener(java.awt.event.KeyListener listener) { if (field != null) field.addKeyListener(listener); }
    public void addActionListener(java.awt.event.ActionListener listener) { field.addActionListener(listener); }
    public java.lang.Object getDocument() { return document; }
    public void setDocument(java.lang.Object document) { this.document = document; }
}
