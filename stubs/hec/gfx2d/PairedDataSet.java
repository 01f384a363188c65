/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.gfx2d;

public class PairedDataSet {
    public hec.io.PairedDataContainer _pairedData;
    public double[] xdata;
    public double[][] ydata;
    public PairedDataSet() {}
    public PairedDataSet(hec.io.PairedDataContainer a0) {}
    public java.lang.String getYAxisName() { return null; }
    public java.lang.String getXAxisName() { return null; }
    public int getCurveCount() { return 0; }
    public void setCurveDrawn(int a0, java.lang.Object a1) {}
    public boolean isCurveDrawn(int a0) { return false; }
    public double[] getYValues(int a0) { return null; }
    public void setYParameterId(int a0) {}
    public void setUnitSystem(int a0) {}
}
