/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The standard exponential distribution (mean 1),
 * as stratified sampling uses it.
 */
package rma.stats;

public class ExponentialDist extends rma.stats.ContDist {
    public ExponentialDist() {}
    @Override
    protected org.apache.commons.math3.distribution.RealDistribution dist()
    {
        return new org.apache.commons.math3.distribution.ExponentialDistribution(null, 1);
    }
}
