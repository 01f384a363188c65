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
    public long elementAt(int index) {
        if (index < 0 || index >= count) throw new java.lang.ArrayIndexOutOfBoundsException(index);
        return values[index];
    }
    public void copyInto(long[] array) { java.lang.System.arraycopy(values, 0, array, 0, count); }
    public boolean contains(long value) {
        for (int i = 0; i < count; i++) if (values[i] == value) return true;
        return false;
    }
    public void addElement(long value) {
        if (count == values.length) values = java.util.Arrays.copyOf(values, count * 2);
        values[count++] = value;
    }
    public void removeAllElements() { count = 0; }
    public void clear() { count = 0; }
}
