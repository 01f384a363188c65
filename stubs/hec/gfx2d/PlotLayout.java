/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. The layout of a plot handed to G2dPanel.buildComponents: its
 * viewports (each with its curves), title, toolbar and legend choices (the legend is drawn
 * unless setHasLegend(false)).
 */
package hec.gfx2d;

public class PlotLayout {
    final java.util.List<hec.gfx2d.ViewportLayout> viewports = new java.util.ArrayList<>();
    java.lang.String title;
    boolean hasLegend = true;
    public PlotLayout() {}
    public hec.gfx2d.ViewportLayout addViewport() {
        hec.gfx2d.ViewportLayout v = new hec.gfx2d.ViewportLayout();
        viewports.add(v);
        return v;
    }
    public void setHasToolbar(boolean a0) {}
    public void setHasLegend(boolean value) { hasLegend = value; }
    public void setTitle(java.lang.String value) { title = value; }
}
