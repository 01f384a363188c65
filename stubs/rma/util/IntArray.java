/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.util;

public class IntArray {
    public IntArray() {}
    public void add(int a0) {}
    public int size() { return 0; }
    public boolean isEmpty() { return false; }
    public int get(int a0) { return 0; }
    public void clear() {}
    public boolean contains(int a0) { return false; }
    public int[] toArray() { return null; }
}
