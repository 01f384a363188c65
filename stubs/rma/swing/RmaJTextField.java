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
    public RmaJTextField(java.lang.Object columnsOrText) {
        if (columnsOrText instanceof Number) setColumns(((Number) columnsOrText).intValue());
        else if (columnsOrText != null) super.setText(columnsOrText.toString());
    }
    public RmaJTextField(rma.swing.text.IntegerDocument a0, java.lang.Object a1, int a2) {}
    public void clearPerformed() {
        super.setText("");
        setModified(false);
    }
    public void setText(java.lang.Object text) { super.setText(text == null ? null : text.toString()); }
    public java.lang.String getText() { java.lang.String t = super.getText(); return trimWhiteSpace && t != null ? t.trim() : t; }
    public void setTrimWhiteSpace(boolean trimWhiteSpace) { this.trimWhiteSpace = trimWhiteSpace; }
    public void setChangeColor(java.awt.Color a0) {}
    public void setIgnoreModifiedEvents(boolean a0) {}
    public void setBorder(javax.swing.border.EmptyBorder border) { super.setBorder(border); }
    public boolean isModified() { return modified; }
    public void setDocument(java.lang.Object document) { if (document instanceof javax.swing.text.Document) super.setDocument((javax.swing.text.Document) document); }
    public void addMouseListener(rma.swing.RmaJTable listener) { super.addMouseListener((java.awt.event.MouseListener) listener); }
    private boolean uppercaseOnly;
    private int maxLength = -1;
    public void setUppercaseOnly(boolean uppercase) { uppercaseOnly = uppercase; filterText(); }
    public void setMaxLength(int length) { maxLength = length; filterText(); }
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
    public void addPopupAction(javax.swing.AbstractAction action) {
        if (getComponentPopupMenu() == null) setComponentPopupMenu(new javax.swing.JPopupMenu());
        getComponentPopupMenu().add(action);
    }
    public void setModified(boolean modified) { this.modified = modified; }
    public void setModifiable(boolean a0) {}
}
