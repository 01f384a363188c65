/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The generalized extreme value distribution (location,
 * scale, shape k) clipped to its ClipData.
 */
package rma.stats;

public class GevClipDist extends rma.stats.ClipDist {
    private double _loctn;
    private double _scale = 1;
    private double _shape;
    public GevClipDist() {}
    public GevClipDist(java.lang.Object location, java.lang.Object scale, java.lang.Object shape)
    {
        _loctn = num(location);
        _scale = num(scale);
        _shape = num(shape);
    }
    private double y(double x)
    {
        if (Math.abs(_shape) < 1e-9) return (x - _loctn) / _scale;
        double t = 1 - _shape * (x - _loctn) / _scale;
        return t <= 0 ? (_shape > 0 ? Double.POSITIVE_INFINITY : Double.NEGATIVE_INFINITY) : -Math.log(t) / _shape;
    }
    @Override
    protected double parentCDF(double x) { return Math.exp(-Math.exp(-y(x))); }
    @Override
    protected double parentInvCDF(double p)
    {
        double w = -Math.log(p);
        return Math.abs(_shape) < 1e-9 ? _loctn - _scale * Math.log(w) : _loctn + _scale * (1 - Math.pow(w, _shape)) / _shape;
    }
    @Override
    protected double parentPDF(double x)
    {
        double h = 1e-6 * Math.max(1, Math.abs(x));
        return (parentCDF(x + h) - parentCDF(x - h)) / (2 * h);
    }
}
