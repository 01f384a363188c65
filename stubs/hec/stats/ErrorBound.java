/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Error bounds about a curve of values y (ys), for the
 * occupancy-type error plots: with distribution 1 (normal, standard deviations in deviationsOrMaxima) the
 * limits lower2..upper2 are -2, -1, +1, +2 standard deviations; with 2 (log-normal, standard
 * deviations of the natural logs in deviationsOrMaxima) the same in log space; with 3 (triangular between minima
 * and deviationsOrMaxima, peaking at y) the values with 95, 75, 25 and 5 percent chance of being exceeded.
 */
package hec.stats;

public class ErrorBound {
    public ErrorBound() {}
    public static void compute(int a0, int distribution, int count, int a3, double a4, double a5, double a6, double[] ys, double[] deviationsOrMaxima, double[] minima, double[] a10, double[] a11, double[] lower2, double[] lower1, double[] upper1, double[] upper2)
    {
        double[][] lims = {lower2, lower1, upper1, upper2};
        double[] sds = {-2, -1, 1, 2};
        double[] probs = {0.05, 0.25, 0.75, 0.95};
        for (int i = 0; i < Math.min(count, ys.length); i++)
        {
            double y = ys[i];
            for (int k = 0; k < 4; k++)
            {
                double v;
                if (distribution == 1) v = y + sds[k] * deviationsOrMaxima[i];
                else if (distribution == 2) v = y * Math.exp(sds[k] * deviationsOrMaxima[i]);
                else if (distribution == 3)
                {
                    double lo = Math.min(minima[i], y), hi = Math.max(deviationsOrMaxima[i], y);
                    v = hi > lo ? new org.apache.commons.math3.distribution.TriangularDistribution(null, lo, y, hi).inverseCumulativeProbability(probs[k]) : y;
                }
                else v = y;
                lims[k][i] = v;
            }
        }
    }
}
