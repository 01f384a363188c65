/*
 * Stand-in for a library that no package registry serves: only the members this project calls.
 * A world position.
 */
package org.opengis.geometry;

public class DirectPosition {
    private double[] _ordinates = new double[0];
    public DirectPosition() {}
    public DirectPosition(double... ordinates) { _ordinates = ordinates; }
    /**
     * Gives 0 for a dimension past its ordinates, where GeoAPI's getOrdinate throws
     * IndexOutOfBoundsException.
     */
    public double getOrdinate(int dimension) { return dimension < _ordinates.length ? _ordinates[dimension] : 0d; }
}
