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
    public void addFilter(java.lang.Object filter) { if (filter instanceof java.io.FilenameFilter) _filters.add((java.io.FilenameFilter) filter); }
    public void removeFilter(rma.util.RMAFilenameFilter filter) { _filters.remove(filter); }
    public boolean accept(java.io.File directory, java.lang.String name) {
        for (java.io.FilenameFilter f : _filters) if (f.accept(directory, name)) return true;
        return false;
    }
}
