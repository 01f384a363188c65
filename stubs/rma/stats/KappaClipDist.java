/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The kappa distribution (location, scale, shapes k and
 * h) clipped to its ClipData.
 */
package rma.stats;

public class KappaClipDist extends rma.stats.ClipDist {
    private double _loctn;
    private double _scale = 1;
    private double _k;
    private double _h;
    public KappaClipDist() {}
    public KappaClipDist(java.lang.Object location, java.lang.Object scale, java.lang.Object k, java.lang.Object h)
    {
        _loctn = num(location);
        _scale = num(scale);
        _k = num(k);
        _h = num(h);
    }
    @Override
    protected double parentInvCDF(double p)
    {
        double w = Math.abs(_h) < 1e-9 ? -Math.log(p) : (1 - Math.pow(p, _h)) / _h;
        return Math.abs(_k) < 1e-9 ? _loctn - _scale * Math.log(w) : _loctn + _scale / _k * (1 - Math.pow(w, _k));
    }
    @Override
    protected double parentCDF(double x)
    {
        double t = Math.abs(_k) < 1e-9 ? Math.exp(-(x - _loctn) / _scale) : Math.pow(Math.max(0, 1 - _k * (x - _loctn) / _scale), 1 / _k);
        return Math.abs(_h) < 1e-9 ? Math.exp(-t) : Math.pow(Math.max(0, 1 - _h * t), 1 / _h);
    }
    @Override
    protected double parentPDF(double x)
    {
        double d = 1e-6 * Math.max(1, Math.abs(x));
        return (parentCDF(x + d) - parentCDF(x - d)) / (2 * d);
    }
}
