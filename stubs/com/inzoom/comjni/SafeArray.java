/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.inzoom.comjni;

public class SafeArray {
    public SafeArray() {}
    public SafeArray(short a0, int a1) {}
    public SafeArray(java.lang.String[] a0) {}
    public int getSize() { return 0; }
    public java.lang.String getString(int a0) { return null; }
    public int getInt(int a0) { return 0; }
    public double getDouble(int a0) { return 0d; }
}
