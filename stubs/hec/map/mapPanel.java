/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map;

public class mapPanel extends hec.map.MapPanel {
    public mapPanel() {}
    public void paintMap() {}
    public void waitforPaintComplete() {}
    public void paintImage() {}
    public java.util.List cloneCombinedGlyphList() { return null; }
    public hec.map.MapGlyph findGlyphOfClass(java.lang.Class a0, boolean a1) { return null; }
    public hec.map.MapScale scale(hec.map.MapGlyph a0) { return null; }
    public float getGlyphLevel(hec.map.MapGlyph a0) { return 0f; }
    public hec.map.crs.CoordinateReferenceSystem getCoordinateReferenceSystem() { return null; }
    public void zoomIn(hec.map.LocalRect a0) {}
}
