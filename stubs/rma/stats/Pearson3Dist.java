/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The Pearson type III distribution (mean, standard
 * deviation, skew), fit to data by product moments. Its quantiles come from the gamma
 * distribution of shape 4/skew^2 (the normal for a skew near 0).
 */
package rma.stats;

public class Pearson3Dist extends rma.stats.ClipDist {
    private double _skew;
    private double _mean;
    private double _stdv = 1;
    public Pearson3Dist() {}
    public Pearson3Dist(double[] data, java.lang.Object a1)
    {
        _mean = mean(data);
        _stdv = stdv(data);
        _skew = skew(data);
    }
    Pearson3Dist(double mean, double stdv, double skew)
    {
        _mean = mean;
        _stdv = stdv;
        _skew = skew;
    }
    public double getSkew() { return _skew; }
    public double getStdv() { return _stdv; }
    public void setSkew(java.lang.Object skew) { _skew = num(skew); }
    public double getMean() { return _mean; }

    private org.apache.commons.math3.distribution.GammaDistribution gamma()
    {
        return new org.apache.commons.math3.distribution.GammaDistribution(null, 4 / (_skew * _skew), 1,
            org.apache.commons.math3.distribution.GammaDistribution.DEFAULT_INVERSE_ABSOLUTE_ACCURACY);
    }

    private boolean normal() { return Math.abs(_skew) < 1e-6; }

    @Override
    protected double parentCDF(double x)
    {
        double z = (x - _mean) / _stdv;
        if (normal()) return new org.apache.commons.math3.distribution.NormalDistribution(null, 0, 1).cumulativeProbability(z);
        double y = 4 / (_skew * _skew) + z * 2 / _skew;
        double p = y <= 0 ? 0d : gamma().cumulativeProbability(y);
        return _skew > 0 ? p : 1 - p;
    }

    @Override
    protected double parentInvCDF(double p)
    {
        if (normal()) return _mean + _stdv * new org.apache.commons.math3.distribution.NormalDistribution(null, 0, 1).inverseCumulativeProbability(p);
        double y = gamma().inverseCumulativeProbability(_skew > 0 ? p : 1 - p);
        return _mean + _stdv * (_skew / 2) * (y - 4 / (_skew * _skew));
    }

    @Override
    protected double parentPDF(double x)
    {
        double z = (x - _mean) / _stdv;
        if (normal()) return new org.apache.commons.math3.distribution.NormalDistribution(null, 0, 1).density(z) / _stdv;
        double y = 4 / (_skew * _skew) + z * 2 / _skew;
        return y <= 0 ? 0d : gamma().density(y) * 2 / (Math.abs(_skew) * _stdv);
    }
}
