/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing;

public class RmaJIntegerSetField extends javax.swing.JPanel {
    private java.lang.String text;
    public RmaJIntegerSetField() {}
    public void setChooserDialogTitle(java.lang.String a0) {}
    public java.lang.String getText() { return text; }
    public void setText(java.lang.String a0) { this.text = a0; }
    public void addMouseListener(java.awt.event.MouseAdapter a0) {}
    public void setIntegerSet(java.util.List a0) {}
    public int[] getIntegerSet() { return null; }
    public void getIntegerSet(java.util.List a0) {}
    public void setColumns(int a0) {}
}
