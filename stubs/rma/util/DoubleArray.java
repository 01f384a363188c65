/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A growable list of doubles.
 */
package rma.util;

public class DoubleArray {
    private double[] _values = new double[8];
    private int _size;
    public DoubleArray() {}
    public void add(double value) {
        if (_size == _values.length) _values = java.util.Arrays.copyOf(_values, _size * 2);
        _values[_size++] = value;
    }
    public double[] toArray() { return java.util.Arrays.copyOf(_values, _size); }
    public int size() { return _size; }
}
