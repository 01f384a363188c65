/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map;

public class MapPanel extends javax.swing.JPanel {
    private final java.util.List<java.lang.Object> managerGlyphs = new java.util.ArrayList<>();
    private java.util.List glyphs = new java.util.ArrayList<>();
    public MapPanel() {}
    /** The first manager glyph of the named class (or a subclass of it). */
    public hec.map.MapGlyph findGlyphOfClass(java.lang.String a0) {
        for (java.lang.Object g : managerGlyphs) {
            for (java.lang.Class<?> c = g.getClass(); c != null; c = c.getSuperclass()) {
                if (c.getName().equals(a0)) return (hec.map.MapGlyph) g;
            }
        }
        return null;
    }
    public <R extends hec.gfx2d.Viewport> R viewport() { return null; }
    public hec.map.MapScale scale() { return null; }
    public void paintMap() {}
    public void waitforPaintComplete() {}
    public hec.map.MapGlyph findGlyphOfClass(java.lang.String a0, boolean a1) { return findGlyphOfClass(a0); }
    public hec.map.MapScale scale(hec.map.MapGlyph a0) { return null; }
    /** The manager glyphs of the named class (or a subclass of it). */
    public java.util.List findGlyphsOfClass(java.lang.String a0) {
        java.util.List<java.lang.Object> out = new java.util.ArrayList<>();
        for (java.lang.Object g : managerGlyphs) {
            if (findGlyphOfClassIn(g, a0)) out.add(g);
        }
        return out;
    }
    private static boolean findGlyphOfClassIn(java.lang.Object g, java.lang.String name) {
        for (java.lang.Class<?> c = g.getClass(); c != null; c = c.getSuperclass()) {
            if (c.getName().equals(name)) return true;
        }
        return false;
    }
    /** The glyphs of the managers shown on this panel. */
    public java.util.List managerGlyphList() { return managerGlyphs; }
    private final java.util.List<java.lang.Object> backgroundGlyphs = new java.util.ArrayList<>();
    public java.util.List backGroundGlyphList() { return backgroundGlyphs; }
    /** The glyphs of the map layers shown on this panel. */
    public java.util.List glyphList() { return glyphs; }
    public void setGlyphList(java.util.List a0) { glyphs = a0 != null ? a0 : new java.util.ArrayList<>(); }
    public void setBackgroundGlyphList(java.util.List a0) {}
    public void setManagerGlyphList(java.util.List a0) {}
    public void updateExtents() {}
    public void addPaintCompleteListener(hec.map.event.PaintCompleteListener a0) {}
    public void getExtents() {}
    public hec.map.WorldRect getCurrentExtents() { return null; }
    public hec.model.UserInterface getUserInterface() { return null; }
    /** The glyph showing a manager or map object on this panel (null when it is not shown). */
    public hec.map.MapGlyph findGlyphForMapObject(java.lang.Object a0) { java.lang.Object g = a0 != null ? getClientProperty(a0) : null; return g instanceof hec.map.MapGlyph ? (hec.map.MapGlyph) g : null; }
    public void removeMap(hec.map.MapObjectInterface a0) {}
    public java.util.List cloneManagerGlyphList() { return null; }
    public void zoomIn(hec.map.LocalRect a0) {}
    public void removeManagerMap(hec.map.MapObjectInterface a0) {}
    /** Shows a manager's glyph on this panel. */
    public void addManagerMap(java.lang.Object a0) { if (a0 instanceof hec.map.MapGlyph && !managerGlyphs.contains(a0)) managerGlyphs.add(a0); }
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
