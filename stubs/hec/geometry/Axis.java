/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.geometry;

public class Axis {
    private hec.geometry.AxisProp axisProp;
    public Axis() {}
    public void setNumTicLabelLevels(int a0) {}
    public void setMinMax(double a0, double a1) {}
    public void setWorldExtents(int a0, int a1) {}
    public hec.geometry.AxisProp getAxisProp() { return axisProp; }
    public void setAxisProp(hec.geometry.AxisProp prop) { this.axisProp = prop; }
    public void setLabel(java.lang.String a0) {}
    public void setAutomaticMaximumOff() {}
    public void setScaleLimits(double a0, double a1) {}
    public void setComputeMajorTics(boolean a0) {}
    public void setMajorTicInterval(double a0) {}
    public double getMax() { return 0d; }
    public double getMin() { return 0d; }
    public java.lang.Object getActMin() { return null; }
    public java.lang.Object getActMax() { return null; }
    public int w2l(java.lang.Object a0) { return 0; }
}
