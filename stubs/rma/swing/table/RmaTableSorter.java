/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing.table;

public class RmaTableSorter {
    public RmaTableSorter() {}
    public RmaTableSorter(java.lang.Object a0) {}
    public void reallocateIndexes() {}
    public void addMouseListenerToHeaderInTable(rma.swing.RmaJTable a0) {}
    public int getMappedRow(int a0) { return 0; }
}
