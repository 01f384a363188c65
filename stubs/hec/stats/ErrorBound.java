/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.stats;

public class ErrorBound {
    public ErrorBound() {}
    public static void compute(int a0, int a1, int a2, int a3, double a4, double a5, double a6, double[] a7, double[] a8, double[] a9, double[] a10, double[] a11, double[] a12, double[] a13, double[] a14, double[] a15) {}
}
