/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A continuous distribution: getCDF, getPDF and invCDF
 * hand on to the commons-math distribution a subclass gives in dist().
 */
package rma.stats;

public class ContDist {
    public ContDist() {}
    /** The distribution computed with; null while its parameters are not set. */
    protected org.apache.commons.math3.distribution.RealDistribution dist() { return null; }
    public double getCDF(double value) { return dist() == null ? Double.NaN : dist().cumulativeProbability(value); }
    public double getPDF(double value) { return dist() == null ? Double.NaN : dist().density(value); }
    public double invCDF(double probability) { return dist() == null ? Double.NaN : dist().inverseCumulativeProbability(probability); }

    static double mean(double[] x)
    {
        double s = 0;
        for (double v : x) s += v;
        return s / x.length;
    }

    /** Sample standard deviation. */
    static double stdv(double[] x)
    {
        double m = mean(x), s = 0;
        for (double v : x) s += (v - m) * (v - m);
        return Math.sqrt(s / (x.length - 1));
    }

    /** Sample skew (bias-corrected, n/((n-1)(n-2)) times the sum of cubed deviations over s^3). */
    static double skew(double[] x)
    {
        int n = x.length;
        double m = mean(x), sd = stdv(x), s = 0;
        for (double v : x) s += Math.pow(v - m, 3);
        return n < 3 || sd == 0 ? 0 : n * s / ((n - 1.0) * (n - 2.0) * sd * sd * sd);
    }

    static double[] log10(double[] x)
    {
        double[] y = new double[x.length];
        for (int i = 0; i < x.length; i++) y[i] = Math.log10(x[i]);
        return y;
    }

    static double num(Object o) { return o == null ? Double.NaN : ((Number)o).doubleValue(); }
}
