/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A curve of x and y arrays (setData or the
 * fields), its name and its axes' names; the axis types are not kept.
 */
package hec.gfx2d;

public class SimpleArray extends hec.gfx2d.G2dData {
    public double[] xdata;
    public double[] ydata;
    public java.lang.Object name;
    public SimpleArray() {}
    public void setData(double[] xs, double[] ys) { xdata = xs; ydata = ys; }
    private java.lang.String xAxisName, yAxisName;
    public void setXAxisName(java.lang.String value) { xAxisName = value; }
    public void setYAxisName(java.lang.String value) { yAxisName = value; }
    public java.lang.String getXAxisName() { return xAxisName; }
    public java.lang.String getYAxisName() { return yAxisName; }
    public void setName(java.lang.String value) { name = value; }
    public void setXAxisType(int a0) {}
    public void setYAxisType(int a0) {}
}
