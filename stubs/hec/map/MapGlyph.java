/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map;

public class MapGlyph {
    public hec.map.MapObjectInterface _map;
    public java.lang.Object _mapIdentifier;
    public hec.map.mapPanel _mapPanel;
    public boolean _paintOk;
    public java.lang.Object _parentGlyph;
    public float _glyphLevel;
    public java.awt.Color XOR_COLOR;
    public int[] xarray;
    public int[] yarray;
    private boolean shown;
    private hec.map.MapObjectInterface map;
    private hec.map.GlyphDataRecord dataRecord;
    private int minimumScale;
    private int maximumScale;
    public MapGlyph() {}
    /** A glyph drawing a1 (a manager or map object) on the panel a0. */
    public MapGlyph(hec.map.MapPanel a0, java.lang.Object a1) {
        if (a1 instanceof hec.map.MapObjectInterface) map = _map = (hec.map.MapObjectInterface) a1;
        if (a0 instanceof hec.map.mapPanel) _mapPanel = (hec.map.mapPanel) a0;
    }
    public void draw(java.awt.Graphics a0, hec.map.MapScale a1) {}
    public hec.map.ModelDrawingAttributeSet getAttributeSet() { return null; }
    public boolean isShown() { return shown; }
    public void setShown(boolean a0) { this.shown = a0; }
    public boolean objectPopupMenu(hec.map.LocalPt a0, int a1) { return false; }
    public hec.map.MapObjectInterface getMap() { return map; }
    public void setMap(hec.map.MapObjectInterface a0) { this.map = _map = a0; }
    public void fillMap(boolean a0) {}
    public double getMaximumElevation() { return 0d; }
    public double getMinimumElevation() { return 0d; }
    public void drawElevationStats(java.awt.Graphics a0, hec.map.LocalRegion a1) {}
    public double getNoDataValue() { return 0d; }
    public float getElevationAt(int a0, int a1) { return 0f; }
    public void setDataRecord(hec.map.GlyphDataRecord a0) { this.dataRecord = a0; }
    public hec.map.GlyphDataRecord getDataRecord() { return dataRecord; }
    public void setMinimumScale(int a0) { this.minimumScale = a0; }
    public void setMaximumScale(int a0) { this.maximumScale = a0; }
    public int getMinimumScale() { return minimumScale; }
    public int getMaximumScale() { return maximumScale; }
    protected void init() {}
    public hec.map.GlyphDataRecord getDefaultDataRecord() { return null; }
    public void close() {}
    public float getGlyphLevel() { return 0f; }
    public hec.map.MapPanel getMapPanel() { return null; }
    public void setMap(java.lang.Object a0) { this.map = _map = (hec.map.MapObjectInterface) a0; }
    public void fireGlyphSelectionChanged(hec.lang.NamedType a0) {}
    public void addGlyphSelectionListener(hec.event.GlyphSelectionListener a0) {}
    public void setMapPanel(hec.map.MapPanel a0) {}
    public java.lang.String getName() { return null; }
    public void setDataRecord(java.lang.Object a0) { this.dataRecord = (hec.map.GlyphDataRecord) a0; }
    public static boolean isPaintOk() { return false; }
    public hec.map.WorldRect getBounds() { return null; }
    public java.lang.String getToolTipText(hec.map.WorldPt a0, java.awt.event.MouseEvent a1) { return null; }
    public hec.map.WorldPt transformPointToWorld(hec.map.LocalPt a0) { return null; }
    public void clearSelection() {}
    public boolean shouldReturn(long[] a0) { return false; }
    public hec.map.MapGlyph findGlyphOfClass(java.lang.String a0) { return null; }
    public boolean objectDoubleClick(hec.map.LocalPt a0, int a1) { return false; }
    public void setRepaintNeeded(boolean a0) {}
    public void drawConformingString(java.awt.Graphics a0, hec.map.MapScale a1, hec.map.WorldLine a2, java.lang.String a3, double a4, int a5, java.awt.Font a6, java.awt.Color a7, int a8, float a9) {}
    public hec.map.WorldRect transformRect(hec.map.WorldRect a0) { return null; }
    public void clearSelection(java.lang.String a0) {}
    public void drawLine(java.awt.Graphics a0, hec.map.WorldLine a1, hec.map.MapScale a2, double a3, java.awt.Color a4, java.awt.Color a5) {}
    public hec.map.crs.Transform transformLookup(hec.map.crs.CoordinateReferenceSystem a0, hec.map.crs.CoordinateReferenceSystem a1) { return null; }
    public hec.map.WorldPt transformPoint(hec.map.WorldPt a0, hec.map.crs.CoordinateReferenceSystem a1, hec.map.crs.CoordinateReferenceSystem a2) { return null; }
    public void draw(java.awt.Graphics a0, hec.geometry.Scale a1) {}

    public static class Selection {
        public java.lang.Object object;
        public boolean editing;
        public Selection() {}
        public Selection(java.lang.Object a0, java.lang.Object a1, boolean a2) {}
    }
}
