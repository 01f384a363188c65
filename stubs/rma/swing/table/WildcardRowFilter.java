/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing.table;

public class WildcardRowFilter extends javax.swing.RowFilter<java.lang.Object, java.lang.Object> {
    public WildcardRowFilter() {}
    public WildcardRowFilter(java.lang.String a0, int a1) {}
    public boolean include(javax.swing.RowFilter.Entry<? extends java.lang.Object, ? extends java.lang.Object> a0) { return false; }
}
