/*
 * Stand-in for a library that no package registry serves: only the members this project calls.
 * A world envelope: minimum and maximum of each axis (0 = x, 1 = y).
 */
package org.opengis.geometry;

public class Envelope {
    private double[] _min = new double[2], _max = new double[2];
    public Envelope() {}
    public Envelope(double minX, double minY, double maxX, double maxY) { _min = new double[]{minX, minY}; _max = new double[]{maxX, maxY}; }
    /**
     * Returns a boxed Object, where GeoAPI's getMinimum and getMaximum return double.
     */
    public java.lang.Object getMinimum(int dimension) { return _min[dimension]; }
    public java.lang.Object getMaximum(int dimension) { return _max[dimension]; }
}
