/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.gfx2d;

public class SimpleArray extends hec.gfx2d.G2dData {
    public java.lang.Object xdata;
    public java.lang.Object ydata;
    public java.lang.Object name;
    public java.lang.Object xunits;
    public java.lang.Object yunits;
    public SimpleArray() {}
    public void setData(double[] a0, double[] a1) {}
    public void setXAxisName(java.lang.String a0) {}
    public void setYAxisName(java.lang.String a0) {}
    public void setName(java.lang.String a0) {}
    public void setXAxisType(int a0) {}
    public void setYAxisType(int a0) {}
}
