/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The four-parameter kappa distribution (location,
 * scale, shape k = shape1, shape h = shape2): quantile location + scale/k (1 - ((1 - F^h)/h)^k).
 * fitSampleDataGivenShape2 fits location, scale and k to the data's first three linear moments
 * for a given h.
 */
package rma.stats;

import org.apache.commons.math3.special.Gamma;

public class KappaDist {
    private double _loctn;
    private double _scale = 1;
    private double _shape1;
    private double _shape2;
    public KappaDist() {}
    public double getShape2() { return _shape2; }
    public double getShape1() { return _shape1; }
    public double getScale() { return _scale; }
    public double getLoctn() { return _loctn; }

    /** g_r of the kappa linear moments for shapes k, h (h = 0 is the GEV). */
    private static double g(int r, double k, double h)
    {
        if (Math.abs(h) < 1e-9) return Math.exp(Gamma.logGamma(1 + k)) * Math.pow(r, -k);
        if (h > 0) return r * Math.exp(Gamma.logGamma(1 + k) + Gamma.logGamma(r / h) - (1 + k) * Math.log(h) - Gamma.logGamma(1 + k + r / h));
        return r * Math.exp(Gamma.logGamma(1 + k) + Gamma.logGamma(-k - r / h) - (1 + k) * Math.log(-h) - Gamma.logGamma(1 - r / h));
    }

    private static double tau3(double k, double h)
    {
        double g1 = g(1, k, h), g2 = g(2, k, h), g3 = g(3, k, h);
        return (-g1 + 3 * g2 - 2 * g3) / (g1 - g2);
    }

    public void fitSampleDataGivenShape2(double[] data, java.lang.Object a1, double shape2)
    {
        double[] l = GevDist.lMoments(data);
        double t3 = l[2] / l[1];
        double lo = -0.999, hi = shape2 < 0 ? -1 / shape2 - 1e-6 : 10;
        for (int i = 0; i < 200; i++)
        {
            double mid = (lo + hi) / 2;
            if (tau3(mid, shape2) > t3) lo = mid;
            else hi = mid;
        }
        double k = (lo + hi) / 2;
        if (Math.abs(k) < 1e-6) k = 1e-6;
        double g1 = g(1, k, shape2), g2 = g(2, k, shape2);
        _shape1 = k;
        _shape2 = shape2;
        _scale = l[1] * k / (g1 - g2);
        _loctn = l[0] - _scale * (1 - g1) / k;
    }
}
