/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.gfx2d;

public class G2dPanelProp {
    public java.lang.Object hasTitle;
    public java.lang.Object hasToolbar;
    public java.lang.Object hasLegend;
    public hec.gfx2d.LegendProp legendProp = new hec.gfx2d.LegendProp();
    public hec.gfx2d.TitleProp titleProp;
    public G2dPanelProp() {}
    public void addPlotProp(hec.gfx2d.G2dPlotProp a0) {}
}
