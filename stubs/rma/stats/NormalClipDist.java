/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The normal distribution clipped to its ClipData.
 */
package rma.stats;

public class NormalClipDist extends rma.stats.ClipDist {
    private double _mean;
    private double _stdv = 1;
    public NormalClipDist() {}
    public NormalClipDist(double mean, java.lang.Object stdv)
    {
        _mean = mean;
        _stdv = num(stdv);
    }
    @Override
    protected org.apache.commons.math3.distribution.RealDistribution dist()
    {
        return new org.apache.commons.math3.distribution.NormalDistribution(null, _mean, _stdv);
    }
}
