/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A numeric column of a Data4jni table:
 * get/set read and set its value in the current record (null when blank); the Collection members
 * return defaults.
 */
package codebase;

public class Field4double implements java.util.Collection {
    public Field4double() {}
    private codebase.Data4jni data;
    private int column;
    public Field4double(codebase.Data4jni dataFile, java.lang.String fieldName) { data = dataFile; column = dataFile.column(fieldName); }
    public void set(java.lang.Double value) { data.setValue(column, value); }
    public <R> R get(int a0) { return null; }
    public int size() { return 0; }
    public boolean isEmpty() { return false; }
    public void clear() {}
    public boolean retainAll(java.util.Collection a0) { return false; }
    public java.lang.Double get() throws java.io.IOException {
        java.lang.Object v = data.value(column);
        return v instanceof java.lang.Number ? ((java.lang.Number) v).doubleValue() : null;
    }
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
