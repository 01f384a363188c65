/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A curve of x and y arrays (setData or the
 * fields); the names and axis types are not kept.
 */
package hec.gfx2d;

public class SimpleArray extends hec.gfx2d.G2dData {
    public double[] xdata;
    public double[] ydata;
    public java.lang.Object name;
    public SimpleArray() {}
    public void setData(double[] a0, double[] a1) { xdata = a0; ydata = a1; }
    public void setXAxisName(java.lang.String a0) {}
    public void setYAxisName(java.lang.String a0) {}
    public void setName(java.lang.String a0) {}
    public void setXAxisType(int a0) {}
    public void setYAxisType(int a0) {}
}
