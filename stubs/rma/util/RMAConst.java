/*
 * Stand-in for a library that no package registry serves: the framework's test for undefined
 * numbers. A value is undefined when it is NaN, infinite, at or beyond +/-Float.MAX_VALUE (the
 * markers the grids and events use), or Integer.MIN_VALUE (the undefined time), or a Long.MIN_VALUE long
 * (no seed); null is not valid.
 */
package rma.util;

public class RMAConst {
    public RMAConst() {}
    public static boolean isValidValue(java.lang.Object a0) {
        if (a0 == null) return false;
        if (a0 instanceof java.lang.Long && (java.lang.Long) a0 == java.lang.Long.MIN_VALUE) return false;
        if (a0 instanceof java.lang.Number) return !isUndefinedValue(((java.lang.Number) a0).doubleValue());
        return true;
    }
    public static boolean isUndefinedValue(double a0) {
        return java.lang.Double.isNaN(a0) || java.lang.Double.isInfinite(a0) || java.lang.Math.abs(a0) >= java.lang.Float.MAX_VALUE || a0 == java.lang.Integer.MIN_VALUE;
    }
}
