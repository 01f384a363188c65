/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The shifted gamma distribution clipped to its ClipData.
 */
package rma.stats;

public class ShiftedGammaClipDist extends rma.stats.ClipDist {
    private ShiftedGammaDist _parent = new ShiftedGammaDist();
    public ShiftedGammaClipDist() {}
    public ShiftedGammaClipDist(double shape, double scale, double shift) { _parent = new ShiftedGammaDist(shape, scale, shift); }
    @Override
    protected double parentCDF(double x) { return _parent.getCDF(x); }
    @Override
    protected double parentInvCDF(double p) { return _parent.invCDF(p); }
    @Override
    protected double parentPDF(double x) { return _parent.getPDF(x); }
}
