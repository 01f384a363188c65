/*
 * Stand-in for a library that no package registry serves: the framework's test for undefined
 * numbers. A value is undefined when it is NaN, infinite, at or beyond +/-Float.MAX_VALUE (the
 * markers the grids and events use), or Integer.MIN_VALUE (the undefined time), or a Long.MIN_VALUE long
 * (no seed); null is not valid.
 */
package rma.util;

public class RMAConst {
    public RMAConst() {}
    public static boolean isValidValue(java.lang.Object value) {
        if (value == null) return false;
        if (value instanceof java.lang.Long && (java.lang.Long) value == java.lang.Long.MIN_VALUE) return false;
        if (value instanceof java.lang.Number) return !isUndefinedValue(((java.lang.Number) value).doubleValue());
        return true;
    }
    public static boolean isUndefinedValue(double value) {
        return java.lang.Double.isNaN(value) || java.lang.Double.isInfinite(value) || java.lang.Math.abs(value) >= java.lang.Float.MAX_VALUE || value == java.lang.Integer.MIN_VALUE;
    }
}
