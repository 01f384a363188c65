/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.io;

public class RegExpFileFilter implements java.io.FilenameFilter {
    public RegExpFileFilter() {}
    public RegExpFileFilter(java.util.List a0) {}
    public boolean accept(java.io.File a0, java.lang.String a1) { return false; }
}
