/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The standard (largest-value) Gumbel
 * distribution, as stratified sampling uses it (its lowest value -2 lies at CDF 0.0006).
 */
package rma.stats;

public class GumbelDist extends rma.stats.ContDist {
    public GumbelDist() {}
    @Override
    protected org.apache.commons.math3.distribution.RealDistribution dist()
    {
        return new org.apache.commons.math3.distribution.GumbelDistribution(null, 0, 1);
    }
}
