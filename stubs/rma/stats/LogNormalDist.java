/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The log-normal distribution, given the mean and
 * standard deviation of the natural logs.
 */
package rma.stats;

public class LogNormalDist extends rma.stats.ContDist {
    private double _meanOfLn;
    private double _stdvOfLn = 1;
    public LogNormalDist() {}
    public LogNormalDist(double meanOfLn, double stdvOfLn)
    {
        _meanOfLn = meanOfLn;
        _stdvOfLn = stdvOfLn;
    }
    @Override
    protected org.apache.commons.math3.distribution.RealDistribution dist()
    {
        return new org.apache.commons.math3.distribution.LogNormalDistribution(null, _meanOfLn, _stdvOfLn);
    }
    public void setMeanOfLn(double meanOfLn) { _meanOfLn = meanOfLn; }
    public void setStdvOfLn(double stdvOfLn) { _stdvOfLn = stdvOfLn; }
}
