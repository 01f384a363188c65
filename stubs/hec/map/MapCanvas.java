/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls. The canvas a map panel draws on (its viewport()): the glyphs are drawn
 * into an image, which the canvas shows; getBufferedGraphics() draws into that image (shown by
 * the panel's paintImage()), getGraphics() straight onto the screen. Map labels the glyphs add
 * while drawing are written over them, and the colour-scale keys (legend items) they add over
 * those. Its tooltip is the panel's glyphs' at the mouse.
 */
package hec.map;

public class MapCanvas extends hec.gfx2d.Viewport {
    private final hec.map.MapPanel panel;
    private java.awt.image.BufferedImage image;
    private boolean stale = true;
    private boolean drawGrids;
    private final java.util.List<hec.map.MapLabelItem> labels = new java.util.ArrayList<>();
    private final java.util.List<hec.map.ColorContourLegendItem> legends = new java.util.ArrayList<>();
    public MapCanvas() { this(null); }
    public MapCanvas(hec.map.MapPanel mapPanel) {
        panel = mapPanel;
        setBackground(java.awt.Color.white);
        setOpaque(true);
        setToolTipText("");
    }
    void invalidateImage() { stale = true; }
    /** Draws the glyphs into the image when they changed or the canvas was resized. */
    void renderIfNeeded() {
        int w = java.lang.Math.max(getWidth(), 1), h = java.lang.Math.max(getHeight(), 1);
        if (!stale && image != null && image.getWidth() == w && image.getHeight() == h) return;
        image = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        stale = false;
        labels.clear();
        legends.clear();
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(getBackground());
        g.fillRect(0, 0, w, h);
        g.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
        if (panel != null) panel.drawGlyphs(g);
        for (hec.map.MapLabelItem l : labels) l.draw(g);
        for (hec.map.ColorContourLegendItem l : legends) l.draw(g, w, h);
        g.dispose();
    }
    @Override protected void paintComponent(java.awt.Graphics g) {
        renderIfNeeded();
        g.drawImage(image, 0, 0, null);
    }
    /** Graphics drawing into the map's image. */
    public java.awt.Graphics getBufferedGraphics() {
        renderIfNeeded();
        return image.createGraphics();
    }
    public void addMapLabelItem(hec.map.MapLabelItem item) { if (item != null) labels.add(item); }
    public void addMapLegendItem(hec.map.ColorContourLegendItem item) { if (item != null) legends.add(item); }
    public void setDrawGrids(java.lang.Object value) { drawGrids = java.lang.Boolean.TRUE.equals(value); }
    /** The scale's denominator (1:n) on a 96 dpi screen. */
    public int computeMapScale() { return panel == null ? 0 : (int) java.lang.Math.round(panel.scale().getUnitsPerPixel() * 96 / 0.0254); }
    @Override public java.lang.String getToolTipText(java.awt.event.MouseEvent e) {
        if (panel == null) return null;
        hec.map.WorldPt wp = panel.scale().lp2wp(new hec.map.LocalPt(e.getX(), e.getY()));
        for (hec.map.MapGlyph g : panel.pickOrder()) {
            java.lang.String tip = g.getToolTipText(wp, e);
            if (tip != null) return tip;
        }
        return null;
    }
}
