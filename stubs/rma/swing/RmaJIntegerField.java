/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing;

public class RmaJIntegerField extends rma.swing.RmaJTextField {
    private boolean modified;
    private java.lang.String text;
    public RmaJIntegerField() {}
    public RmaJIntegerField(int a0, int a1) {}
    public void setText(java.lang.String a0) { this.text = a0; }
    public void setValue(java.lang.Object a0) {}
    public int getValueUndefined(int a0) { return 0; }
    public int getValue() { return 0; }
    public void setModified(boolean a0) { this.modified = a0; }
    public boolean isModified() { return modified; }
    public void setEditable(boolean a0) {}
    public void setMaxLength(int a0) {}
    public java.lang.String getText() { return text; }
    public void clearPerformed() {}
    public void setMinValue(int a0) {}
    public void setColumns(int a0) {}
    public int getValueUndefined() { return 0; }
    public void setEmptyOk(boolean a0) {}
    public double getValueAsDbl() { return 0d; }
    public void setIgnoreModifiedEvents(boolean a0) {}
    public void setIsEditable(boolean a0) {}
}
