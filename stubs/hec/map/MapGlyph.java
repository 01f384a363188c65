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
    /** A glyph drawing mapObject (a manager or map object) on the panel mapPanel. */
    public MapGlyph(hec.map.MapPanel mapPanel, java.lang.Object mapObject) {
        setMapPanel(mapPanel);
        if (mapObject instanceof hec.map.MapObjectInterface) setMap((hec.map.MapObjectInterface) mapObject);
    }
    public void draw(java.awt.Graphics a0, hec.map.MapScale a1) {}
    public hec.map.ModelDrawingAttributeSet getAttributeSet() { return null; }
    public boolean isShown() { return shown; }
    public void setShown(boolean shown) { this.shown = shown; }
    public boolean objectPopupMenu(hec.map.LocalPt a0, int a1) { return false; }
    public hec.map.MapObjectInterface getMap() { return _map; }
    /** Keeps the object, then runs init() (which sets the glyph up for it). */
    public void setMap(hec.map.MapObjectInterface map) { _map = map; init(); }
    public void fillMap(boolean a0) {}
    public double getMaximumElevation() { return 0d; }
    public double getMinimumElevation() { return 0d; }
    public void drawElevationStats(java.awt.Graphics a0, hec.map.LocalRegion a1) {}
    public double getNoDataValue() { return 0d; }
    public float getElevationAt(int a0, int a1) { return 0f; }
    public void setDataRecord(hec.map.GlyphDataRecord dataRecord) { this.dataRecord = dataRecord; }
    public hec.map.GlyphDataRecord getDataRecord() { return dataRecord; }
    public void setMinimumScale(int minimumScale) { this.minimumScale = minimumScale; }
    public void setMaximumScale(int maximumScale) { this.maximumScale = maximumScale; }
    public int getMinimumScale() { return minimumScale; }
    public int getMaximumScale() { return maximumScale; }
    protected void init() {}
    public hec.map.GlyphDataRecord getDefaultDataRecord() { return null; }
    public void close() {}
    public float getGlyphLevel() { return _glyphLevel; }
    public hec.map.MapPanel getMapPanel() { return _mapPanel; }
    public void setMap(java.lang.Object map) { setMap((hec.map.MapObjectInterface) map); }
    private final java.util.List<hec.event.GlyphSelectionListener> selectionListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    public void fireGlyphSelectionChanged(hec.lang.NamedType selection) {
        hec.event.GlyphSelectionEvent e = new hec.event.GlyphSelectionEvent(this, selection);
        for (hec.event.GlyphSelectionListener l : selectionListeners) l.glyphSelectionChanged(e);
    }
    public void addGlyphSelectionListener(hec.event.GlyphSelectionListener listener) { if (listener != null && !selectionListeners.contains(listener)) selectionListeners.add(listener); }
    public void setMapPanel(hec.map.MapPanel mapPanel) { _mapPanel = mapPanel; }
    public java.lang.String getName() { return _map != null ? _map.getName() : null; }
    public void setDataRecord(java.lang.Object dataRecord) { this.dataRecord = (hec.map.GlyphDataRecord) dataRecord; }
    public static boolean isPaintOk() { return false; }
    /** What the glyph covers: its map object's extent. */
    public hec.map.WorldRect getBounds() { return _map != null ? _map.getExtent() : null; }
    public java.lang.String getToolTipText(hec.map.WorldPt a0, java.awt.event.MouseEvent a1) { return null; }
    public hec.map.WorldPt transformPointToWorld(hec.map.LocalPt pt) { return _mapPanel != null ? _mapPanel.scale().lp2wp(pt) : null; }
    /** The object of this glyph at the screen point, now selected; null when there is none. */
    public hec.lang.NamedType objectSelect(hec.map.LocalPt a0, int a1) { return null; }
    public void clearSelection() {}
    public boolean shouldReturn(long[] a0) { return false; }
    public hec.map.MapGlyph findGlyphOfClass(java.lang.String className) { return _mapPanel != null ? _mapPanel.findGlyphOfClass(className) : null; }
    public boolean objectDoubleClick(hec.map.LocalPt a0, int a1) { return false; }
    public void setRepaintNeeded(boolean a0) {}
    /** Writes label in font font and colour color along the line worldLine, centred at coordinate position (0..1) along it, offset pixels above it, upright. */
    public void drawConformingString(java.awt.Graphics graphics, hec.map.MapScale mapScale, hec.map.WorldLine worldLine, java.lang.String label, double position, int offset, java.awt.Font font, java.awt.Color color, int a8, float a9) {
        hec.map.WorldPt at = new hec.map.WorldPt(), dir = new hec.map.WorldPt();
        if (label == null || worldLine == null || !worldLine.getSlopeAtCoord(position, at, dir)) return;
        java.awt.Graphics2D g = (java.awt.Graphics2D) graphics.create();
        double angle = java.lang.Math.atan2(-dir.n, dir.e);
        if (java.lang.Math.abs(angle) > java.lang.Math.PI / 2) angle += java.lang.Math.PI;
        hec.map.LocalPt p = mapScale.wp2lp(at);
        g.translate(p.x, p.y);
        g.rotate(angle);
        if (font != null) g.setFont(font);
        g.setColor(color != null ? color : java.awt.Color.black);
        g.drawString(label, -g.getFontMetrics().stringWidth(label) / 2, -offset - 2);
        g.dispose();
    }
    /** The rectangle of the map object's coordinate system in the display's. */
    public hec.map.WorldRect transformRect(hec.map.WorldRect rect) {
        if (rect == null || !rect.isValid()) return null;
        hec.map.crs.CoordinateReferenceSystem src = _map != null ? _map.getCoordinateReferenceSystem() : null, dst = hec.map.DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem();
        hec.map.WorldRect out = new hec.map.WorldRect();
        out.growToPoint(transformPoint(new hec.map.WorldPt(rect.w, rect.n), src, dst));
        out.growToPoint(transformPoint(new hec.map.WorldPt(rect.e, rect.s), src, dst));
        return out;
    }
    public void clearSelection(java.lang.String a0) {}
    /** Draws the line halfWidth pixels to each side, in color, edged in edgeColor when given. */
    public void drawLine(java.awt.Graphics graphics, hec.map.WorldLine worldLine, hec.map.MapScale mapScale, double halfWidth, java.awt.Color color, java.awt.Color edgeColor) {
        if (worldLine == null || worldLine.pts.isEmpty()) return;
        int[] x = new int[worldLine.pts.size()], y = new int[worldLine.pts.size()];
        int n = worldLine.getLocalRegionArrays(mapScale, x, y);
        java.awt.Graphics2D g = (java.awt.Graphics2D) graphics.create();
        float w = (float) java.lang.Math.max(2 * halfWidth, 1);
        if (edgeColor != null) {
            g.setStroke(new java.awt.BasicStroke(w + 2, java.awt.BasicStroke.CAP_ROUND, java.awt.BasicStroke.JOIN_ROUND));
            g.setColor(edgeColor);
            g.drawPolyline(x, y, n);
        }
        g.setStroke(new java.awt.BasicStroke(w, java.awt.BasicStroke.CAP_ROUND, java.awt.BasicStroke.JOIN_ROUND));
        g.setColor(color != null ? color : java.awt.Color.black);
        g.drawPolyline(x, y, n);
        g.dispose();
    }
    public hec.map.crs.Transform transformLookup(hec.map.crs.CoordinateReferenceSystem from, hec.map.crs.CoordinateReferenceSystem to) { return hec.map.crs.CRS.getDefault().findTransform(from, to, true); }
    /** The point (in from's coordinate system) in to's. */
    public hec.map.WorldPt transformPoint(hec.map.WorldPt pt, hec.map.crs.CoordinateReferenceSystem from, hec.map.crs.CoordinateReferenceSystem to) {
        double[] p = transformLookup(from, to).transform(pt.e, pt.n, null);
        return new hec.map.WorldPt(p[0], p[1]);
    }
    public void draw(java.awt.Graphics a0, hec.geometry.Scale a1) {}

    /** An object selectedObject selected on the glyph onGlyph (being edited when beingEdited); equal to another of the same glyph and object. */
    public static class Selection {
        public java.lang.Object object;
        public boolean editing;
        private java.lang.Object glyph;
        public Selection() {}
        public Selection(java.lang.Object onGlyph, java.lang.Object selectedObject, boolean beingEdited) { glyph = onGlyph; object = selectedObject; editing = beingEdited; }
        @Override public boolean equals(java.lang.Object o) { return o instanceof Selection && ((Selection) o).glyph == glyph && java.util.Objects.equals(((Selection) o).object, object); }
        @Override public int hashCode() { return java.util.Objects.hashCode(object); }
    }
}
