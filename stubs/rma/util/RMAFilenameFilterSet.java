/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.util;

public class RMAFilenameFilterSet implements java.io.FilenameFilter {
    public RMAFilenameFilterSet() {}
    public RMAFilenameFilterSet(java.lang.String a0) {}
    public void addFilter(java.lang.Object a0) {}
    public void removeFilter(rma.util.RMAFilenameFilter a0) {}
    public boolean accept(java.io.File a0, java.lang.String a1) { return false; }
}
