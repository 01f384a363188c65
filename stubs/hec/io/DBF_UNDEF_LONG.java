/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.io;

public class DBF_UNDEF_LONG extends java.lang.Number {
    public DBF_UNDEF_LONG() {}
    public long longValue() { return 0L; }
    public double doubleValue() { return 0d; }
    public float floatValue() { return 0f; }
    public int intValue() { return 0; }
}
