/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A paired data container as a plot's data set: its x ordinates and
 * curves (a single curve's axes switched when the container says so), each curve drawn or not.
 */
package hec.gfx2d;

public class PairedDataSet {
    public hec.io.PairedDataContainer _pairedData;
    public double[] xdata;
    public double[][] ydata;
    private final java.util.Set<java.lang.Integer> hidden = new java.util.HashSet<>();
    public PairedDataSet() {}
    public PairedDataSet(hec.io.PairedDataContainer pdc) {
        _pairedData = pdc;
        xdata = pdc.xOrdinates;
        ydata = pdc.yOrdinates;
        if (pdc.switchXyAxis && ydata != null && ydata.length == 1) {
            xdata = ydata[0];
            ydata = new double[][] {pdc.xOrdinates};
        }
    }
    public java.lang.String getYAxisName() { return _pairedData != null ? _pairedData.yparameter : null; }
    public java.lang.String getXAxisName() { return _pairedData != null ? _pairedData.xparameter : null; }
    public int getCurveCount() {
        if (ydata == null) return 0;
        return _pairedData != null && _pairedData.numberCurves > 0 ? java.lang.Math.min(_pairedData.numberCurves, ydata.length) : ydata.length;
    }
    public void setCurveDrawn(int curve, java.lang.Object drawn) {
        if (java.lang.Boolean.FALSE.equals(drawn)) hidden.add(curve); else hidden.remove(curve);
    }
    public boolean isCurveDrawn(int curve) { return !hidden.contains(curve); }
    public double[] getYValues(int curve) { return ydata != null && curve < ydata.length ? ydata[curve] : null; }
    public void setYParameterId(int a0) {}
    public void setUnitSystem(int a0) {}
}
