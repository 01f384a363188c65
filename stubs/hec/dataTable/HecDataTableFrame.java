/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dataTable;

public class HecDataTableFrame extends javax.swing.JFrame {
    public java.awt.Component _title;
    public HecDataTableFrame() {}
    public HecDataTableFrame(java.lang.Object a0) {}
    public int setData(java.lang.Object a0) { return 0; }
    public void allowEditing(boolean a0) {}
    public void setLocationRelativeTo(java.lang.Object a0) {}
    public void buildMenu() {}
}
