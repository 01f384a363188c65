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
    public NormalDist(java.lang.Object meanOrData, java.lang.Object stdvOrMethod)
    {
        if (meanOrData instanceof double[])
        {
            _mean = mean((double[])meanOrData);
            _stdv = stdv((double[])meanOrData);
        }
        else
        {
            _mean = num(meanOrData);
            _stdv = num(stdvOrMethod);
        }
    }
    @Override
    protected org.apache.commons.math3.distribution.RealDistribution dist()
    {
        return new org.apache.commons.math3.distribution.NormalDistribution(null, _mean, _stdv);
    }
    public void setMean(double mean) { _mean = mean; }
    public void setStdv(double stdv) { _stdv = stdv; }
    public double getCDF(java.lang.Object value) { return getCDF(num(value)); }
    public double getStdv() { return _stdv; }
    public double getMean() { return _mean; }
}
