/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.gfx2d;

public class PlotLayout {
    public PlotLayout() {}
    private final java.util.List<hec.gfx2d.ViewportLayout> viewports = new java.util.ArrayList<>();
    /** A new viewport, kept in the layout. */
    public hec.gfx2d.ViewportLayout addViewport() { hec.gfx2d.ViewportLayout v = new hec.gfx2d.ViewportLayout(); viewports.add(v); return v; }
    public void setHasToolbar(boolean a0) {}
    public void setHasLegend(boolean a0) {}
    public void setTitle(java.lang.String a0) {}
}
