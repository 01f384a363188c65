/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.lang;

public class RmaMath {
    public RmaMath() {}
    public static double linearInterpolate(double a0, double a1, double a2, double a3, double a4) { return 0d; }
    public static int[] decimalToFraction(double a0) { return null; }
    public static int log10(int a0) { return 0; }
    public static boolean equals(double a0, double a1, double a2) { return false; }
}
