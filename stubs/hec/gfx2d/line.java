/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.gfx2d;

public class line {
    public line() {}
    public void setScale(hec.geometry.Scale a0) {}
    public void setName(java.lang.String a0) {}
    public void clearLineData() {}
    public void addLineData(double[] a0, double[] a1, int a2) {}
    public void drawLine(java.awt.Graphics a0, java.awt.Rectangle a1) {}
}
