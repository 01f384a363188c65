/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A number is undefined as the framework's
 * RMAConst tells it (NaN, infinite, at or beyond +/-Float.MAX_VALUE, Integer.MIN_VALUE).
 */
package hec.lang;

public class Const {
    public Const() {}
    public static boolean isUndefined(double a0) { return rma.util.RMAConst.isUndefinedValue(a0); }
    public static boolean isDefined(double a0) { return !isUndefined(a0); }
    public static boolean isValid(float a0) { return isDefined(a0); }
}
