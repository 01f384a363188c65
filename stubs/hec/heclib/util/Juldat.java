/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.heclib.util;

public class Juldat {
    public Juldat() {}
    public java.lang.Object substring(int a0, int a1) { return null; }
}
