/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing;

public class RmaJ24HourTimeField extends javax.swing.JPanel {
    private java.lang.String text;
    private java.lang.Object document;
    public RmaJ24HourTimeField() {}
    public void setText(java.lang.String a0) { this.text = a0; }
    public java.lang.String getText() { return text; }
    public void setEditable(boolean a0) {}
    public void clearPerformed() {}
    public void setColumns(int a0) {}
    public boolean isModified() { return false; }
    public void setChangeColor(java.awt.Color a0) {}
    public void setAllowMinutes(boolean a0) {}
    public boolean isValid(boolean a0) { return false; }
    public boolean getAllowsMinutes() { return false; }
    public void removeFocusListener(java.awt.event.FocusListener a0) {}
    public void addFocusListener(java.awt.event.FocusListener a0) {}
    public void addActionListener(java.awt.event.ActionListener a0) {}
    public java.lang.Object getDocument() { return document; }
    public void setDocument(java.lang.Object a0) { this.document = a0; }
}
