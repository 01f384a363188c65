/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing;

public class RmaJCheckBoxList extends javax.swing.JCheckBox {
    public RmaJCheckBoxList() {}
    public RmaJCheckBoxList(java.util.Vector a0) {}
    public void setCellRenderer(rma.swing.list.CheckListRenderer a0) {}
    public void setSelected(int a0, boolean a1) {}
    public java.lang.Object[] getCheckedValues() { return null; }
}
