/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dataTable;

public class HecDataTable {
    public HecDataTable() {}
    public HecDataTable(java.awt.Component a0) {}
    public java.awt.Dimension getPreferredScrollableViewportSize() { return null; }
    public int getRowHeight() { return 0; }
    public java.awt.Component getScrollPane() { return null; }
    public void setData(hec.io.DataContainer a0, boolean a1, int a2) {}
}
