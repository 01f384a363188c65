/*
 * Stand-in for a library that no package registry serves: a growable list of doubles, holding
 * only the members this project calls (the frequency list of the Edit Frequencies dialog).
 */
package rma.util;

public class DoubleVector {
    private double[] _values;
    private int _size;
    public DoubleVector() { this(10); }
    public DoubleVector(int capacity) { _values = new double[Math.max(capacity, 1)]; }
    public void add(double value) {
        if (_size == _values.length) _values = java.util.Arrays.copyOf(_values, _size * 2);
        _values[_size++] = value;
    }
    public double[] toArray() { return java.util.Arrays.copyOf(_values, _size); }
}
