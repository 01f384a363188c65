/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing.table;

public class TablePrintManager {
    public TablePrintManager() {}
    public TablePrintManager(java.lang.Object a0) {}
    public void printPreview() {}
    public void setPrintProperties(rma.swing.table.TablePrintProperties a0) {}
    public boolean printData(boolean a0) { return false; }
}
