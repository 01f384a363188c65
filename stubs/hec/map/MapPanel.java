/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map;

public class MapPanel extends javax.swing.JPanel {
    public MapPanel() {}
    public hec.map.MapGlyph findGlyphOfClass(java.lang.String a0) { return null; }
    public <R extends hec.gfx2d.Viewport> R viewport() { return null; }
    public hec.map.MapScale scale() { return null; }
    public void paintMap() {}
    public void waitforPaintComplete() {}
    public hec.map.MapGlyph findGlyphOfClass(java.lang.String a0, boolean a1) { return null; }
    public hec.map.MapScale scale(hec.map.MapGlyph a0) { return null; }
    public java.util.List findGlyphsOfClass(java.lang.String a0) { return null; }
    public java.util.List managerGlyphList() { return null; }
    public java.util.List backGroundGlyphList() { return null; }
    public java.util.List glyphList() { return null; }
    public void setGlyphList(java.util.List a0) {}
    public void setBackgroundGlyphList(java.util.List a0) {}
    public void setManagerGlyphList(java.util.List a0) {}
    public void updateExtents() {}
    public void addPaintCompleteListener(hec.map.event.PaintCompleteListener a0) {}
    public void getExtents() {}
    public hec.map.WorldRect getCurrentExtents() { return null; }
    public hec.model.UserInterface getUserInterface() { return null; }
    public hec.map.MapGlyph findGlyphForMapObject(java.lang.Object a0) { return null; }
    public void removeMap(hec.map.MapObjectInterface a0) {}
    public java.util.List cloneManagerGlyphList() { return null; }
    public void zoomIn(hec.map.LocalRect a0) {}
    public void removeManagerMap(hec.map.MapObjectInterface a0) {}
    public void addManagerMap(java.lang.Object a0) {}
    public hec.map.MapGlyph findGlyphForMapObjectClass(java.lang.String a0) { return null; }
    public void resetManagerMaps(java.lang.Object a0) {}
    public hec.map.MapToolPanel getMapToolPanel() { return null; }
    public void removeMapGlyphListener(hec.event.MapGlyphListener a0) {}
    public void addMapGlyphListener(hec.event.MapGlyphListener a0) {}
    public void buildGlyphList() {}
    public void setExtents(hec.map.WorldRect a0, boolean a1) {}
    public void setMaxExtents(hec.map.WorldRect a0) {}
    public void addManagerMap(hec.map.MapObject a0, hec.map.MapGlyph a1, boolean a2) {}
}
