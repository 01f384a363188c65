/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A file name filter: it accepts the names
 * that one of its regular expressions matches whole.
 */
package rma.io;

public class RegExpFileFilter implements java.io.FilenameFilter {
    private final java.util.List<java.lang.Object> patterns = new java.util.ArrayList<>();
    public RegExpFileFilter() {}
    public RegExpFileFilter(java.util.List regularExpressions) { if (regularExpressions != null) patterns.addAll(regularExpressions); }
    public boolean accept(java.io.File a0, java.lang.String name) {
        for (java.lang.Object p : patterns) if (name != null && name.matches(p.toString())) return true;
        return false;
    }
}
