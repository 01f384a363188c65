/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The Poisson distribution of a mean rate.
 */
package rma.stats;

public class PoissonDist {
    private double _mean = 1;
    public PoissonDist() {}
    public PoissonDist(double mean) { _mean = mean; }
    /** The smallest count whose cumulative probability reaches probability. */
    public int invCDF(double probability)
    {
        return _mean <= 0 ? 0 : new org.apache.commons.math3.distribution.PoissonDistribution(null, _mean,
            org.apache.commons.math3.distribution.PoissonDistribution.DEFAULT_EPSILON,
            org.apache.commons.math3.distribution.PoissonDistribution.DEFAULT_MAX_ITERATIONS).inverseCumulativeProbability(probability);
    }
}
