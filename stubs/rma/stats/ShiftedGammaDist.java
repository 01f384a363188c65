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
    public ShiftedGammaDist(java.lang.Object a0, java.lang.Object a1, double a2)
    {
        _shape = num(a0);
        _scale = num(a1);
        _shift = a2;
    }
    @Override
    public double getCDF(double a0) { return a0 <= _shift ? 0d : gamma().cumulativeProbability(a0 - _shift); }
    @Override
    public double getPDF(double a0) { return a0 <= _shift ? 0d : gamma().density(a0 - _shift); }
    @Override
    public double invCDF(double a0) { return _shift + gamma().inverseCumulativeProbability(a0); }
    org.apache.commons.math3.distribution.GammaDistribution gamma()
    {
        return new org.apache.commons.math3.distribution.GammaDistribution(null, _shape, _scale,
            org.apache.commons.math3.distribution.GammaDistribution.DEFAULT_INVERSE_ABSOLUTE_ACCURACY);
    }
    public double getShift() { return _shift; }
    public double getScale() { return _scale; }
    public double getShape() { return _shape; }
}
