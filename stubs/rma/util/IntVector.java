/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A growing list of ints.
 */
package rma.util;

public class IntVector {
    private final java.util.List<java.lang.Integer> values = new java.util.ArrayList<>();
    public IntVector() {}
    public void clear() { values.clear(); }
    public void add(int value) { values.add(value); }
    public int size() { return values.size(); }
    public int get(int index) { return values.get(index); }
}
