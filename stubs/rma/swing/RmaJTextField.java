/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing;

public class RmaJTextField extends javax.swing.JTextField {
    private boolean modified;
    public RmaJTextField() {}
    public RmaJTextField(java.lang.Object a0) {}
    public RmaJTextField(rma.swing.text.IntegerDocument a0, java.lang.Object a1, int a2) {}
    public void clearPerformed() {}
    public void setText(java.lang.Object a0) {}
    public void setTrimWhiteSpace(boolean a0) {}
    public void setChangeColor(java.awt.Color a0) {}
    public void setIgnoreModifiedEvents(boolean a0) {}
    public void setBorder(javax.swing.border.EmptyBorder a0) {}
    public boolean isModified() { return modified; }
    public void setDocument(java.lang.Object a0) {}
    public void addMouseListener(rma.swing.RmaJTable a0) {}
    public void setUppercaseOnly(boolean a0) {}
    public void setMaxLength(int a0) {}
    public void addPopupAction(javax.swing.AbstractAction a0) {}
    public void setModified(boolean a0) { this.modified = a0; }
    public void setModifiable(boolean a0) {}
}
