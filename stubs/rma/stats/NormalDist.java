/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The normal distribution (standard normal by default).
 */
package rma.stats;

public class NormalDist extends rma.stats.ContDist {
    private double _mean;
    private double _stdv = 1;
    public NormalDist() {}
    /** Mean and standard deviation, or data and a FittingMethod (fit by product moments). */
    public NormalDist(java.lang.Object a0, java.lang.Object a1)
    {
        if (a0 instanceof double[])
        {
            _mean = mean((double[])a0);
            _stdv = stdv((double[])a0);
        }
        else
        {
            _mean = num(a0);
            _stdv = num(a1);
        }
    }
    @Override
    protected org.apache.commons.math3.distribution.RealDistribution dist()
    {
        return new org.apache.commons.math3.distribution.NormalDistribution(null, _mean, _stdv);
    }
    public void setMean(double a0) { _mean = a0; }
    public void setStdv(double a0) { _stdv = a0; }
    public double getCDF(java.lang.Object a0) { return getCDF(num(a0)); }
    public double getStdv() { return _stdv; }
    public double getMean() { return _mean; }
}
