/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Error bounds about a curve of values y (a7), for the
 * occupancy-type error plots: with distribution 1 (normal, standard deviations in a8) the
 * limits a12..a15 are -2, -1, +1, +2 standard deviations; with 2 (log-normal, standard
 * deviations of the natural logs in a8) the same in log space; with 3 (triangular between a9
 * and a8, peaking at y) the values with 95, 75, 25 and 5 percent chance of being exceeded.
 */
package hec.stats;

public class ErrorBound {
    public ErrorBound() {}
    public static void compute(int a0, int a1, int a2, int a3, double a4, double a5, double a6, double[] a7, double[] a8, double[] a9, double[] a10, double[] a11, double[] a12, double[] a13, double[] a14, double[] a15)
    {
        double[][] lims = {a12, a13, a14, a15};
        double[] sds = {-2, -1, 1, 2};
        double[] probs = {0.05, 0.25, 0.75, 0.95};
        for (int i = 0; i < Math.min(a2, a7.length); i++)
        {
            double y = a7[i];
            for (int k = 0; k < 4; k++)
            {
                double v;
                if (a1 == 1) v = y + sds[k] * a8[i];
                else if (a1 == 2) v = y * Math.exp(sds[k] * a8[i]);
                else if (a1 == 3)
                {
                    double lo = Math.min(a9[i], y), hi = Math.max(a8[i], y);
                    v = hi > lo ? new org.apache.commons.math3.distribution.TriangularDistribution(null, lo, y, hi).inverseCumulativeProbability(probs[k]) : y;
                }
                else v = y;
                lims[k][i] = v;
            }
        }
    }
}
