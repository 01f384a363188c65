/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls. A map glyph: it draws its object (a manager or map object, _map) on its map
 * panel (_mapPanel) in draw(Graphics, MapScale), and answers the panel's mouse events on its
 * objects (objectPopupMenu, objectDoubleClick, objectSelect, getToolTipText); the bodies here
 * draw and answer nothing, the project's glyphs override them. Setting the map object runs the
 * glyph's init() then. A glyph is shown until hidden; its bounds are its map object's extent.
 * It tells its selection listeners the object selected on it (fireGlyphSelectionChanged) and
 * writes a text along a line (drawConformingString).
 */
package hec.map;

public class MapGlyph {
    public hec.map.MapObjectInterface _map;
    public java.lang.Object _mapIdentifier;
    public hec.map.MapPanel _mapPanel;
    public boolean _paintOk;
    public java.lang.Object _parentGlyph;
    public float _glyphLevel;
    public java.awt.Color XOR_COLOR;
    public int[] xarray;
    public int[] yarray;
    private boolean shown = true;
    private hec.map.GlyphDataRecord dataRecord;
    private int minimumScale;
    private int maximumScale;
    public MapGlyph() {}
    /** A glyph drawing a1 (a manager or map object) on the panel a0. */
    public MapGlyph(hec.map.MapPanel a0, java.lang.Object a1) {
        setMapPanel(a0);
        if (a1 instanceof hec.map.MapObjectInterface) setMap((hec.map.MapObjectInterface) a1);
    }
    public void draw(java.awt.Graphics a0, hec.map.MapScale a1) {}
    public hec.map.ModelDrawingAttributeSet getAttributeSet() { return null; }
    public boolean isShown() { return shown; }
    public void setShown(boolean a0) { this.shown = a0; }
    public boolean objectPopupMenu(hec.map.LocalPt a0, int a1) { return false; }
    public hec.map.MapObjectInterface getMap() { return _map; }
    /** Keeps the object, then runs init() (which sets the glyph up for it). */
    public void setMap(hec.map.MapObjectInterface a0) { _map = a0; init(); }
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
    public float getGlyphLevel() { return _glyphLevel; }
    public hec.map.MapPanel getMapPanel() { return _mapPanel; }
    public void setMap(java.lang.Object a0) { setMap((hec.map.MapObjectInterface) a0); }
    private final java.util.List<hec.event.GlyphSelectionListener> selectionListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    public void fireGlyphSelectionChanged(hec.lang.NamedType a0) {
        hec.event.GlyphSelectionEvent e = new hec.event.GlyphSelectionEvent(this, a0);
        for (hec.event.GlyphSelectionListener l : selectionListeners) l.glyphSelectionChanged(e);
    }
    public void addGlyphSelectionListener(hec.event.GlyphSelectionListener a0) { if (a0 != null && !selectionListeners.contains(a0)) selectionListeners.add(a0); }
    public void setMapPanel(hec.map.MapPanel a0) { _mapPanel = a0; }
    public java.lang.String getName() { return _map != null ? _map.getName() : null; }
    public void setDataRecord(java.lang.Object a0) { this.dataRecord = (hec.map.GlyphDataRecord) a0; }
    public static boolean isPaintOk() { return false; }
    /** What the glyph covers: its map object's extent. */
    public hec.map.WorldRect getBounds() { return _map != null ? _map.getExtent() : null; }
    public java.lang.String getToolTipText(hec.map.WorldPt a0, java.awt.event.MouseEvent a1) { return null; }
    public hec.map.WorldPt transformPointToWorld(hec.map.LocalPt a0) { return _mapPanel != null ? _mapPanel.scale().lp2wp(a0) : null; }
    /** The object of this glyph at the screen point, now selected; null when there is none. */
    public hec.lang.NamedType objectSelect(hec.map.LocalPt a0, int a1) { return null; }
    public void clearSelection() {}
    public boolean shouldReturn(long[] a0) { return false; }
    public hec.map.MapGlyph findGlyphOfClass(java.lang.String a0) { return _mapPanel != null ? _mapPanel.findGlyphOfClass(a0) : null; }
    public boolean objectDoubleClick(hec.map.LocalPt a0, int a1) { return false; }
    public void setRepaintNeeded(boolean a0) {}
    /** Writes a3 in font a6 and colour a7 along the line a2, centred at coordinate a4 (0..1) along it, a5 pixels above it, upright. */
    public void drawConformingString(java.awt.Graphics a0, hec.map.MapScale a1, hec.map.WorldLine a2, java.lang.String a3, double a4, int a5, java.awt.Font a6, java.awt.Color a7, int a8, float a9) {
        hec.map.WorldPt at = new hec.map.WorldPt(), dir = new hec.map.WorldPt();
        if (a3 == null || a2 == null || !a2.getSlopeAtCoord(a4, at, dir)) return;
        java.awt.Graphics2D g = (java.awt.Graphics2D) a0.create();
        double angle = java.lang.Math.atan2(-dir.n, dir.e);
        if (java.lang.Math.abs(angle) > java.lang.Math.PI / 2) angle += java.lang.Math.PI;
        hec.map.LocalPt p = a1.wp2lp(at);
        g.translate(p.x, p.y);
        g.rotate(angle);
        if (a6 != null) g.setFont(a6);
        g.setColor(a7 != null ? a7 : java.awt.Color.black);
        g.drawString(a3, -g.getFontMetrics().stringWidth(a3) / 2, -a5 - 2);
        g.dispose();
    }
    /** The rectangle of the map object's coordinate system in the display's. */
    public hec.map.WorldRect transformRect(hec.map.WorldRect a0) {
        if (a0 == null || !a0.isValid()) return null;
        hec.map.crs.CoordinateReferenceSystem src = _map != null ? _map.getCoordinateReferenceSystem() : null, dst = hec.map.DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem();
        hec.map.WorldRect out = new hec.map.WorldRect();
        out.growToPoint(transformPoint(new hec.map.WorldPt(a0.w, a0.n), src, dst));
        out.growToPoint(transformPoint(new hec.map.WorldPt(a0.e, a0.s), src, dst));
        return out;
    }
    public void clearSelection(java.lang.String a0) {}
    /** Draws the line a3 pixels to each side, in a4, edged in a5 when given. */
    public void drawLine(java.awt.Graphics a0, hec.map.WorldLine a1, hec.map.MapScale a2, double a3, java.awt.Color a4, java.awt.Color a5) {
        if (a1 == null || a1.pts.isEmpty()) return;
        int[] x = new int[a1.pts.size()], y = new int[a1.pts.size()];
        int n = a1.getLocalRegionArrays(a2, x, y);
        java.awt.Graphics2D g = (java.awt.Graphics2D) a0.create();
        float w = (float) java.lang.Math.max(2 * a3, 1);
        if (a5 != null) {
            g.setStroke(new java.awt.BasicStroke(w + 2, java.awt.BasicStroke.CAP_ROUND, java.awt.BasicStroke.JOIN_ROUND));
            g.setColor(a5);
            g.drawPolyline(x, y, n);
        }
        g.setStroke(new java.awt.BasicStroke(w, java.awt.BasicStroke.CAP_ROUND, java.awt.BasicStroke.JOIN_ROUND));
        g.setColor(a4 != null ? a4 : java.awt.Color.black);
        g.drawPolyline(x, y, n);
        g.dispose();
    }
    public hec.map.crs.Transform transformLookup(hec.map.crs.CoordinateReferenceSystem a0, hec.map.crs.CoordinateReferenceSystem a1) { return hec.map.crs.CRS.getDefault().findTransform(a0, a1, true); }
    /** The point (in a1's coordinate system) in a2's. */
    public hec.map.WorldPt transformPoint(hec.map.WorldPt a0, hec.map.crs.CoordinateReferenceSystem a1, hec.map.crs.CoordinateReferenceSystem a2) {
        double[] p = transformLookup(a1, a2).transform(a0.e, a0.n, null);
        return new hec.map.WorldPt(p[0], p[1]);
    }
    public void draw(java.awt.Graphics a0, hec.geometry.Scale a1) {}

    /** An object a0 selected on the glyph a1 (being edited when a2); equal to another of the same glyph and object. */
    public static class Selection {
        public java.lang.Object object;
        public boolean editing;
        private java.lang.Object glyph;
        public Selection() {}
        public Selection(java.lang.Object a0, java.lang.Object a1, boolean a2) { glyph = a0; object = a1; editing = a2; }
        @Override public boolean equals(java.lang.Object o) { return o instanceof Selection && ((Selection) o).glyph == glyph && java.util.Objects.equals(((Selection) o).object, object); }
        @Override public int hashCode() { return java.util.Objects.hashCode(object); }
    }
}
