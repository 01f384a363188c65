/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing;

public class ExportDialog {
    public ExportDialog() {}
    public ExportDialog(java.lang.Object a0) {}
    public void setLocationRelativeTo(java.awt.Window a0) {}
    public void setVisible(boolean a0) {}
    public boolean isCanceled() { return false; }
    public rma.swing.ExportOptions getExportOptions() { return null; }
}
