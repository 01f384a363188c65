/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A file name filter: it accepts the names
 * that one of its regular expressions matches whole.
 */
package rma.io;

public class RegExpFileFilter implements java.io.FilenameFilter {
    private final java.util.List<java.lang.Object> patterns = new java.util.ArrayList<>();
    public RegExpFileFilter() {}
    public RegExpFileFilter(java.util.List a0) { if (a0 != null) patterns.addAll(a0); }
    public boolean accept(java.io.File a0, java.lang.String a1) {
        for (java.lang.Object p : patterns) if (a1 != null && a1.matches(p.toString())) return true;
        return false;
    }
}
