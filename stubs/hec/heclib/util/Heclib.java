/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.heclib.util;

public class Heclib {
    public Heclib() {}
    public static void zset(java.lang.String a0, java.lang.String a1, int a2) {}
    public static int getLibraryVersion() { return 0; }
    public static void fortranOpen(java.lang.String a0, int a1) {}
}
