/*
 * Declares a text-entry dialog's constructors and methods with empty bodies: setVisible shows
 * nothing, isCanceled always returns false, and getText and getContentPane return null.
 */
package hec2.rts.editors;

// Only lets callers that no job reaches compile.
public class EnterTextDlg {
    public EnterTextDlg() {}
    public EnterTextDlg(rma.swing.RmaJFrame a0, java.lang.String a1, boolean a2) {}
    protected void buildControls() {}
    public void setVisible(boolean a0) {}
    public boolean isCanceled() { return false; }
    public java.lang.String getText() { return null; }
    public com.rma.client.ObjectChooser getContentPane() { return null; }
}
