/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The glyph of paired values: says whether
 * the data's name is shown in the legend.
 */
package hec.gfx2d;

public class SimplePairedValuesDataGlyph extends hec.gfx2d.G2dGlyph {
    boolean legendItemsVisible = true;
    public SimplePairedValuesDataGlyph() {}
    public SimplePairedValuesDataGlyph(hec.gfx2d.Viewport viewport, hec.gfx2d.SimplePairedValuesData data, hec.geometry.Scale scale) { super(viewport, data, scale); }
    public void setLegendItemsVisible(boolean visible) { legendItemsVisible = visible; }
}
