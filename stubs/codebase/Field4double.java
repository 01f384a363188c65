/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package codebase;

public class Field4double implements java.util.Collection {
    public Field4double() {}
    public Field4double(codebase.Data4jni a0, java.lang.String a1) {}
    public void set(java.lang.Double a0) {}
    public <R> R get(int a0) { return null; }
    public int size() { return 0; }
    public boolean isEmpty() { return false; }
    public void clear() {}
    public boolean retainAll(java.util.Collection a0) { return false; }
    public java.lang.Double get() throws java.io.IOException { return null; }
    public boolean removeAll(java.util.Collection a0) { return false; }
    public boolean addAll(java.util.Collection a0) { return false; }
    public boolean containsAll(java.util.Collection a0) { return false; }
    public boolean remove(java.lang.Object a0) { return false; }
    public boolean add(java.lang.Object a0) { return false; }
    public java.lang.Object[] toArray(java.lang.Object[] a0) { return null; }
    public java.lang.Object[] toArray() { return null; }
    public java.util.Iterator<java.lang.Object> iterator() { return null; }
    public boolean contains(java.lang.Object a0) { return false; }
}
