/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing;

public class TextEditDlg extends javax.swing.JDialog {
    private java.lang.String text;
    public TextEditDlg() {}
    public TextEditDlg(java.lang.Object a0, boolean a1) {}
    public void setEditable(boolean a0) {}
    public boolean isCanceled() { return false; }
    public java.lang.String getText() { return text; }
    public void setText(java.lang.String a0) { this.text = a0; }
    public void setLocationRelativeTo(rma.swing.RmaJDialog a0) {}
}
