/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls. The map panel glyphs are drawn on (see MapPanel): paintImage() shows the
 * canvas's image as tools have drawn into it, without drawing the glyphs again.
 */
package hec.map;

public class mapPanel extends hec.map.MapPanel {
    public mapPanel() {}
    public void paintImage() { ((hec.map.MapCanvas) viewport()).repaint(); }
    public java.util.List cloneCombinedGlyphList() { return drawingOrder(); }
    public hec.map.MapGlyph findGlyphOfClass(java.lang.Class a0, boolean a1) { return a0 != null ? findGlyphOfClass(a0.getName()) : null; }
    public float getGlyphLevel(hec.map.MapGlyph a0) { return drawingOrder().indexOf(a0); }
    public hec.map.crs.CoordinateReferenceSystem getCoordinateReferenceSystem() { return hec.map.DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem(); }
}
