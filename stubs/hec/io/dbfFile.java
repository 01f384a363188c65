/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.io;

public class dbfFile {
    public dbfFile() {}
    public void close() {}
    public void open(java.lang.String a0) {}
    public void select(java.lang.String a0) {}
    public int top() { return 0; }
    public int seek(double a0) { return 0; }
    public java.lang.Object recNo() { return null; }
}
