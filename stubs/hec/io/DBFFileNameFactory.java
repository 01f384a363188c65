/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.io;

public class DBFFileNameFactory {
    public DBFFileNameFactory() {}
    public static java.lang.String getFileNameforClass(java.lang.String a0) { return null; }
    public static void setFileNameForClass(java.lang.String a0, java.lang.String a1) {}
}
