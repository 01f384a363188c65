/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.util;

public class SortedTable {
    public SortedTable() {}
    public void put(java.lang.Object a0, java.lang.Object a1) {}
    public java.lang.Object get(java.lang.Object a0) { return null; }
    public java.lang.String[] getSortedKeyList() { return null; }
}
