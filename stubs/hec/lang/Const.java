/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. The test for undefined numbers: the undefined markers
 * (-3.4028235E38 and beyond, NaN, infinities, Integer.MIN_VALUE) as RMAConst knows them.
 */
package hec.lang;

public class Const {
    public Const() {}
    public static boolean isUndefined(double a0) { return rma.util.RMAConst.isUndefinedValue(a0); }
    public static boolean isDefined(double a0) { return !isUndefined(a0); }
    public static boolean isValid(float a0) { return !isUndefined(a0); }
}
