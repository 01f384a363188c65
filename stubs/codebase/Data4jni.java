/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package codebase;

public class Data4jni extends hec.io.dbfFile {
    public Data4jni() {}
    public Data4jni(java.lang.Object a0, java.lang.String a1) {}
    public Data4jni(codebase.Code4jni a0) {}
    public void close() {}
    public int skip(int a0) { return 0; }
    public void update() {}
    public void select(java.lang.String a0) {}
    public void open(java.lang.String a0) {}
    public void reindex() {}
    public void createIndex(java.lang.String a0, java.lang.Object a1) {}
}
