/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.gfx2d;

public class G2dPlotProp {
    public java.lang.Object hasXScroll;
    public java.lang.Object hasYScroll;
    public hec.gfx2d.X1AxisProp x1AxisProp = new hec.gfx2d.X1AxisProp();
    public hec.gfx2d.Y1AxisProp y1AxisProp = new hec.gfx2d.Y1AxisProp();
    public java.lang.Object hasX1Label;
    public java.lang.Object hasX1Tics;
    public java.lang.Object row;
    public G2dPlotProp() {}
}
