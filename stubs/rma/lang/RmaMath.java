/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. linearInterpolate gives the y at x on the line
 * through (x1, y1) and (x2, y2); log10 the whole power of ten of a count; equals compares within a
 * tolerance.
 */
package rma.lang;

public class RmaMath {
    public RmaMath() {}
    /** The value at a4 on the line through (a0, a1) and (a2, a3); y1 when the two x are the same. */
    public static double linearInterpolate(double a0, double a1, double a2, double a3, double a4) {
        if (a2 == a0) return a1;
        return a1 + (a3 - a1) * (a4 - a0) / (a2 - a0);
    }
    public static int[] decimalToFraction(double a0) { return null; }
    /** The largest whole power of ten not above a0 (0 for counts under 10). */
    public static int log10(int a0) { return a0 > 0 ? (int) Math.floor(Math.log10(a0)) : 0; }
    /** Whether a0 and a1 differ by no more than a2. */
    public static boolean equals(double a0, double a1, double a2) { return Math.abs(a0 - a1) <= a2; }
}
