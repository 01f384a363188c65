/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.registry;

public class RegistryKey {
    public RegistryKey() {}
    public RegistryKey(java.lang.Object a0, java.lang.String a1) {}
    public static java.lang.Object getRootKeyForIndex(int a0) { return null; }
    public java.lang.String getPath() { return null; }
    public boolean hasSubKeys() { return false; }
    public java.util.Iterator subKeysIterator() { return null; }
    public boolean hasValues() { return false; }
    public java.util.Iterator valuesIterator() { return null; }
    public java.lang.String getParent() { return null; }
    public java.lang.String getAbsolutePath() { return null; }
    public boolean delete() { return false; }
}
