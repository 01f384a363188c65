/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Uniform random numbers from a seed whose successive
 * values are serially correlated: the standard normal deviate of each is the correlation times
 * the previous deviate plus sqrt(1 - correlation^2) times a new independent deviate, and the
 * value returned is its normal probability.
 */
package rma.stats.model;

public class SeriallyCorrelatedRandom extends java.util.Random {
    private static final org.apache.commons.math3.distribution.NormalDistribution NORMAL =
        new org.apache.commons.math3.distribution.NormalDistribution(null, 0, 1);
    private double _correlation;
    private double _previous = Double.NaN;
    public SeriallyCorrelatedRandom() {}
    public SeriallyCorrelatedRandom(long seed, double correlation)
    {
        super(seed);
        _correlation = correlation;
    }
    @Override
    public double nextDouble()
    {
        double z = NORMAL.inverseCumulativeProbability(super.nextDouble());
        if (!Double.isNaN(_previous)) z = _correlation * _previous + Math.sqrt(1 - _correlation * _correlation) * z;
        _previous = z;
        return NORMAL.cumulativeProbability(z);
    }
}
