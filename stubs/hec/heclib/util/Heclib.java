/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The library version is 7, as the stand-in's
 * DSS record store (no 100-curve limit of paired data; its files report version 7); the other
 * bodies do nothing.
 */
package hec.heclib.util;

public class Heclib {
    public Heclib() {}
    /**
     * Empty in this stub; heclib's zset sets a DSS option, such as the message level.
     */
    public static void zset(java.lang.String a0, java.lang.String a1, int a2) {}
    public static int getLibraryVersion() { return 7; }
    public static void fortranOpen(java.lang.String a0, int a1) {}
}
