/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). A set of file
 * name filters: a name is accepted when one of them accepts it.
 */
package rma.util;

public class RMAFilenameFilterSet implements java.io.FilenameFilter {
    private final java.util.List<java.io.FilenameFilter> _filters = new java.util.ArrayList<>();
    public RMAFilenameFilterSet() {}
    public RMAFilenameFilterSet(java.lang.String a0) {}
    public void addFilter(java.lang.Object a0) { if (a0 instanceof java.io.FilenameFilter) _filters.add((java.io.FilenameFilter) a0); }
    public void removeFilter(rma.util.RMAFilenameFilter a0) { _filters.remove(a0); }
    public boolean accept(java.io.File a0, java.lang.String a1) {
        for (java.io.FilenameFilter f : _filters) if (f.accept(a0, a1)) return true;
        return false;
    }
}
