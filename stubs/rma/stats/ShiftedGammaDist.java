/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The gamma distribution (shape, scale) moved by a shift.
 */
package rma.stats;

public class ShiftedGammaDist extends rma.stats.ContDist {
    private double _shape = 1;
    private double _scale = 1;
    private double _shift;
    public ShiftedGammaDist() {}
    public ShiftedGammaDist(java.lang.Object shape, java.lang.Object scale, double shift)
    {
        _shape = num(shape);
        _scale = num(scale);
        _shift = shift;
    }
    @Override
    public double getCDF(double value) { return value <= _shift ? 0d : gamma().cumulativeProbability(value - _shift); }
    @Override
    public double getPDF(double value) { return value <= _shift ? 0d : gamma().density(value - _shift); }
    @Override
    public double invCDF(double probability) { return _shift + gamma().inverseCumulativeProbability(probability); }
    org.apache.commons.math3.distribution.GammaDistribution gamma()
    {
        return new org.apache.commons.math3.distribution.GammaDistribution(null, _shape, _scale,
            org.apache.commons.math3.distribution.GammaDistribution.DEFAULT_INVERSE_ABSOLUTE_ACCURACY);
    }
    public double getShift() { return _shift; }
    public double getScale() { return _scale; }
    public double getShape() { return _shape; }
}
