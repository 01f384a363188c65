/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package org.xBaseJ;

public class DBF {
    public DBF() {}
    public DBF(java.lang.String a0) {}
    public void gotoRecord(int a0) throws java.io.IOException {}
    public org.xBaseJ.fields.Field getField(java.lang.String a0) { return null; }
    public void close() throws java.io.IOException {}
    public int getRecordCount() { return 0; }
    public void read() {}
}
