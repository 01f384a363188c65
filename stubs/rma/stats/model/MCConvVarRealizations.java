/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A convergence variable: its values per realization,
 * converged once the confidence interval of their mean (at the given confidence) is within the
 * relative tolerance of the mean.
 */
package rma.stats.model;

public class MCConvVarRealizations extends rma.stats.model.MCVarRealizations {
    private double _confidence = 0.95;
    private double _tolerance = 0.01;
    public MCConvVarRealizations() {}
    public MCConvVarRealizations(java.lang.String name, hec.io.DSSIdentifier dssId, int a2, boolean a3, double confidence, double tolerance)
    {
        super(name, dssId);
        _confidence = confidence;
        _tolerance = tolerance;
    }
    public void setVariate(float variate) { setVariate((double)variate); }
    public boolean hasConverged()
    {
        java.util.Collection<Double> v = savedValues();
        int n = v.size();
        if (n < 2) return false;
        double m = 0, s = 0;
        for (double x : v) m += x;
        m /= n;
        for (double x : v) s += (x - m) * (x - m);
        double sd = Math.sqrt(s / (n - 1));
        double z = new org.apache.commons.math3.distribution.NormalDistribution(null, 0, 1).inverseCumulativeProbability(0.5 + _confidence / 2);
        return z * sd / Math.sqrt(n) <= _tolerance * Math.abs(m);
    }
}
