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
    public PairedDataSet(hec.io.PairedDataContainer a0) {
        _pairedData = a0;
        xdata = a0.xOrdinates;
        ydata = a0.yOrdinates;
        if (a0.switchXyAxis && ydata != null && ydata.length == 1) {
            xdata = ydata[0];
            ydata = new double[][] {a0.xOrdinates};
        }
    }
    public java.lang.String getYAxisName() { return _pairedData != null ? _pairedData.yparameter : null; }
    public java.lang.String getXAxisName() { return _pairedData != null ? _pairedData.xparameter : null; }
    public int getCurveCount() {
        if (ydata == null) return 0;
        return _pairedData != null && _pairedData.numberCurves > 0 ? java.lang.Math.min(_pairedData.numberCurves, ydata.length) : ydata.length;
    }
    public void setCurveDrawn(int a0, java.lang.Object a1) {
        if (java.lang.Boolean.FALSE.equals(a1)) hidden.add(a0); else hidden.remove(a0);
    }
    public boolean isCurveDrawn(int a0) { return !hidden.contains(a0); }
    public double[] getYValues(int a0) { return ydata != null && a0 < ydata.length ? ydata[a0] : null; }
    public void setYParameterId(int a0) {}
    public void setUnitSystem(int a0) {}
}
