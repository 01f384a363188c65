/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A distribution truncated to the limits of its ClipData:
 * invCDF(p) is the parent's value at probability minProb + p (maxProb - minProb), and getCDF
 * scales back the same way. The parent is the distribution of parent() (by default the
 * commons-math one of dist()).
 */
package rma.stats;

public class ClipDist extends rma.stats.ContDist {
    private final ClipData _clipData = new ClipData();
    public ClipDist() {}
    public rma.stats.ClipData getClipData()
    {
        _clipData._parent = parentDist();
        return _clipData;
    }
    public java.lang.String getType() { return getClass().getSimpleName(); }
    public java.lang.Object getSummaryDef(java.lang.String a0) { return getType(); }

    private ContDist parentDist()
    {
        ClipDist self = this;
        return new ContDist()
        {
            @Override
            public double getCDF(double x) { return self.parentCDF(x); }
        };
    }

    protected double parentCDF(double x) { return dist() == null ? Double.NaN : dist().cumulativeProbability(x); }
    protected double parentInvCDF(double p) { return dist() == null ? Double.NaN : dist().inverseCumulativeProbability(p); }
    protected double parentPDF(double x) { return dist() == null ? Double.NaN : dist().density(x); }

    @Override
    public double getCDF(double value)
    {
        ClipData c = getClipData();
        double lo = c.getMinProb(), hi = c.getMaxProb();
        if (c.hasMinClip() && value < c.getMinVal()) return 0d;
        if (c.hasMaxClip() && value > c.getMaxVal()) return 1d;
        return (parentCDF(value) - lo) / (hi - lo);
    }

    @Override
    public double getPDF(double value)
    {
        ClipData c = getClipData();
        if ((c.hasMinClip() && value < c.getMinVal()) || (c.hasMaxClip() && value > c.getMaxVal())) return 0d;
        return parentPDF(value) / (c.getMaxProb() - c.getMinProb());
    }

    @Override
    public double invCDF(double probability)
    {
        ClipData c = getClipData();
        double lo = c.getMinProb(), hi = c.getMaxProb();
        return parentInvCDF(lo + probability * (hi - lo));
    }
}
