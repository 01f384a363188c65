/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A growable list of ints.
 */
package rma.util;

public class IntArray implements java.io.Serializable {
    private int[] _values = new int[8];
    private int _size;
    public IntArray() {}
    public void add(int value) {
        if (_size == _values.length) _values = java.util.Arrays.copyOf(_values, _size * 2);
        _values[_size++] = value;
    }
    public int size() { return _size; }
    public boolean isEmpty() { return _size == 0; }
    public int get(int index) {
        if (index < 0 || index >= _size) throw new IndexOutOfBoundsException(index + " of " + _size);
        return _values[index];
    }
    public void clear() { _size = 0; }
    public boolean contains(int value) {
        for (int i = 0; i < _size; i++) if (_values[i] == value) return true;
        return false;
    }
    public int[] toArray() { return java.util.Arrays.copyOf(_values, _size); }
}
