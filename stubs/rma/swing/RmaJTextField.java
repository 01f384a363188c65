/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). A
 * JTextField: (Object) is the column count (a number) or the text; setTrimWhiteSpace(true) makes
 * getText() return the text without leading/trailing blanks; the Object-typed setters pass on to
 * the JTextField members. A key typed into an editable field marks it modified (as a user's edit
 * does); clearPerformed empties it and clears modified; setUppercaseOnly and setMaxLength make the
 * text put in upper case and cut at that length (on the document the field has then);
 * addPopupAction puts the action on the field's right-click menu. Other bodies return defaults.
 */
package rma.swing;

public class RmaJTextField extends javax.swing.JTextField {
    private boolean modified;
    private boolean trimWhiteSpace;
    {
        addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent e) { if (isEditable() && isEnabled()) setModified(true); }
        });
    }
    public RmaJTextField() {}
    public RmaJTextField(java.lang.Object a0) {
        if (a0 instanceof Number) setColumns(((Number) a0).intValue());
        else if (a0 != null) super.setText(a0.toString());
    }
    public RmaJTextField(rma.swing.text.IntegerDocument a0, java.lang.Object a1, int a2) {}
    public void clearPerformed() {
        super.setText("");
        setModified(false);
    }
    public void setText(java.lang.Object a0) { super.setText(a0 == null ? null : a0.toString()); }
    public java.lang.String getText() { java.lang.String t = super.getText(); return trimWhiteSpace && t != null ? t.trim() : t; }
    public void setTrimWhiteSpace(boolean a0) { this.trimWhiteSpace = a0; }
    public void setChangeColor(java.awt.Color a0) {}
    public void setIgnoreModifiedEvents(boolean a0) {}
    public void setBorder(javax.swing.border.EmptyBorder a0) { super.setBorder(a0); }
    public boolean isModified() { return modified; }
    public void setDocument(java.lang.Object a0) { if (a0 instanceof javax.swing.text.Document) super.setDocument((javax.swing.text.Document) a0); }
    public void addMouseListener(rma.swing.RmaJTable a0) { super.addMouseListener((java.awt.event.MouseListener) a0); }
    private boolean uppercaseOnly;
    private int maxLength = -1;
    public void setUppercaseOnly(boolean a0) { uppercaseOnly = a0; filterText(); }
    public void setMaxLength(int a0) { maxLength = a0; filterText(); }
    /** Text put in the field is upper-cased (setUppercaseOnly) and cut to the room left under the maximum length. */
    private void filterText() {
        if (!(getDocument() instanceof javax.swing.text.AbstractDocument)) return;
        ((javax.swing.text.AbstractDocument) getDocument()).setDocumentFilter(new javax.swing.text.DocumentFilter() {
            public void insertString(FilterBypass fb, int off, java.lang.String t, javax.swing.text.AttributeSet a) throws javax.swing.text.BadLocationException {
                replace(fb, off, 0, t, a);
            }
            public void replace(FilterBypass fb, int off, int len, java.lang.String t, javax.swing.text.AttributeSet a) throws javax.swing.text.BadLocationException {
                if (t != null && uppercaseOnly) t = t.toUpperCase();
                if (t != null && maxLength >= 0) t = t.substring(0, java.lang.Math.max(0, java.lang.Math.min(t.length(), maxLength - fb.getDocument().getLength() + len)));
                super.replace(fb, off, len, t, a);
            }
        });
    }
    public void addPopupAction(javax.swing.AbstractAction a0) {
        if (getComponentPopupMenu() == null) setComponentPopupMenu(new javax.swing.JPopupMenu());
        getComponentPopupMenu().add(a0);
    }
    public void setModified(boolean a0) { this.modified = a0; }
    public void setModifiable(boolean a0) {}
}
