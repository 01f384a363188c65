/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls. A growable list of longs (e.g. the ids of the structures selected on a map).
 */
package rma.util;

public class LongVector {
    private long[] values = new long[8];
    private int count;
    public LongVector() {}
    public int size() { return count; }
    public long elementAt(int a0) {
        if (a0 < 0 || a0 >= count) throw new java.lang.ArrayIndexOutOfBoundsException(a0);
        return values[a0];
    }
    public void copyInto(long[] a0) { java.lang.System.arraycopy(values, 0, a0, 0, count); }
    public boolean contains(long a0) {
        for (int i = 0; i < count; i++) if (values[i] == a0) return true;
        return false;
    }
    public void addElement(long a0) {
        if (count == values.length) values = java.util.Arrays.copyOf(values, count * 2);
        values[count++] = a0;
    }
    public void removeAllElements() { count = 0; }
    public void clear() { count = 0; }
}
