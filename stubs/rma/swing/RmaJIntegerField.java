/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 * The integer shown is the field's own text: setText/setValue write it, getValue and
 * getValueUndefined parse it (the given default, or 0, when it is no integer).
 */
package rma.swing;

public class RmaJIntegerField extends rma.swing.RmaJTextField {
    private boolean modified;
    public RmaJIntegerField() {}
    public RmaJIntegerField(int a0, int a1) {}
    public void setText(java.lang.String a0) { super.setText(a0); }
    public void setValue(java.lang.Object a0) { super.setText(a0 == null ? "" : a0.toString()); }
    public int getValueUndefined(int a0) {
        try { return Integer.parseInt(getText().trim()); } catch (RuntimeException e) { return a0; }
    }
    public int getValue() { return getValueUndefined(0); }
    public void setModified(boolean a0) { this.modified = a0; }
    public boolean isModified() { return modified; }
    public void setEditable(boolean a0) {}
    public void setMaxLength(int a0) {}
    public java.lang.String getText() { return super.getText(); }
    public void clearPerformed() {}
    public void setMinValue(int a0) {}
    public void setColumns(int a0) {}
    public int getValueUndefined() { return 0; }
    public void setEmptyOk(boolean a0) {}
    public double getValueAsDbl() { return 0d; }
    public void setIgnoreModifiedEvents(boolean a0) {}
    public void setIsEditable(boolean a0) {}
}
