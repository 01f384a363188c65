/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. An array made from strings keeps
 * them (its size and strings read back); the other members return defaults (0, null).
 */
package com.inzoom.comjni;

public class SafeArray {
    public SafeArray() {}
    public SafeArray(short a0, int a1) {}
    private java.lang.String[] _strings = new java.lang.String[0];
    public SafeArray(java.lang.String[] strings) { _strings = strings.clone(); }
    public int getSize() { return _strings.length; }
    public java.lang.String getString(int index) { return _strings[index]; }
    /**
     * Gives 0 for any index, where a real SafeArray reads the element.
     */
    public int getInt(int a0) { return 0; }
    public double getDouble(int a0) { return 0d; }
}
