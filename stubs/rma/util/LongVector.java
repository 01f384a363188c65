/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.util;

public class LongVector {
    public LongVector() {}
    public int size() { return 0; }
    public long elementAt(int a0) { return 0L; }
    public void copyInto(long[] a0) {}
    public boolean contains(long a0) { return false; }
    public void addElement(long a0) {}
    public void removeAllElements() {}
    public void clear() {}
}
