/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.gfx2d;

public class ViewportLayout {
    public ViewportLayout() {}
    public void addCurve(java.lang.String a0, java.lang.Object a1) {}
    public void setAxisLabel(java.lang.String a0, java.lang.String a1) {}
    public void setAxisType(java.lang.String a0, java.lang.String a1) {}
    public void addCurve(java.lang.String a0, java.lang.Object a1, hec.gfx2d.G2dLineProperties a2) {}
    public void setAxisReversed(java.lang.String a0, boolean a1) {}
    public void addCurve(java.lang.String a0, java.lang.String a1, java.lang.Object a2, hec.gfx2d.G2dLineProperties a3) {}
}
