/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing.table;

public class RmaTableModelInterface {
    public RmaTableModelInterface() {}
    public void deleteRow(int a0) {}
    public void setColumnClass(int a0, java.lang.Class a1) {}
}
