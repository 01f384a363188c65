/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. linearInterpolate gives the y at x on the line
 * through (x1, y1) and (x2, y2); log10 the whole power of ten of a count; equals compares within a
 * tolerance.
 */
package rma.lang;

public class RmaMath {
    public RmaMath() {}
    /** The value at x on the line through (x1, y1) and (x2, y2); y1 when the two x are the same. */
    public static double linearInterpolate(double x1, double y1, double x2, double y2, double x) {
        if (x2 == x1) return y1;
        return y1 + (y2 - y1) * (x - x1) / (x2 - x1);
    }
    public static int[] decimalToFraction(double a0) { return null; }
    /** The largest whole power of ten not above value (0 for counts under 10). */
    public static int log10(int value) { return value > 0 ? (int) Math.floor(Math.log10(value)) : 0; }
    /** Whether first and second differ by no more than tolerance. */
    public static boolean equals(double first, double second, double tolerance) { return Math.abs(first - second) <= tolerance; }
}
