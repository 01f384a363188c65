/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dataui.tx.awt;

public class VerifyDataDlg {
    public VerifyDataDlg() {}
    public VerifyDataDlg(hec.dataui.tx.DataSourceList a0) {}
    public void addWindowListener(java.awt.event.WindowAdapter a0) {}
    public void setLocationRelativeTo(javax.swing.JFrame a0) {}
    public void setVisible(boolean a0) {}
}
