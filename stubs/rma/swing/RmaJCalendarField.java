/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing;

public class RmaJCalendarField extends javax.swing.JPanel {
    private java.util.Date date;
    private boolean editable;
    private rma.swing.Document document;
    public RmaJCalendarField() {}
    public RmaJCalendarField(java.lang.String a0, java.lang.String a1) {}
    public void setEditable(boolean a0) { this.editable = a0; }
    protected boolean validateData(boolean a0) { return false; }
    public void setDate(java.util.Date a0) { this.date = a0; }
    public java.util.Date getDate() { return date; }
    public void enableCalenderTool(boolean a0) {}
    public void setText(java.lang.Object a0) {}
    public java.lang.String getText() { return null; }
    public void clearPerformed() {}
    public boolean isModified() { return false; }
    public void setChangeColor(java.awt.Color a0) {}
    public boolean isValid(boolean a0) { return false; }
    public boolean isEditable() { return editable; }
    public void removeFocusListener(java.awt.event.FocusListener a0) {}
    public void addActionListener(java.awt.event.ActionListener a0) {}
    public java.lang.String getFormat() { return null; }
    public rma.swing.Document getDocument() { return document; }
    public boolean isCalenderToolEnabled() { return false; }
    public void setInputVerifier(javax.swing.InputVerifier a0) {}
    public void setDisplayMsgInQueue(boolean a0) {}
    public void addMouseListener(rma.swing.RmaJTable a0) {}
    public void setDocument(rma.swing.Document a0) { this.document = a0; }
}
