/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The glyph of a stream alignment on
 * its map panel: draw() draws each reach (drawReach: its line), it covers its reaches' points and
 * finds them by name. On a map window it registers the stream alignment mouse handler
 * (StreamAlignmentMouseHandlerFactory) for its reaches, and a right-click within 5 pixels of a reach
 * hands the reach's popup to the current module. The other bodies return defaults (0, false, null).
 */
package hec.map.streamAlignment;

public class StreamAlignmentGlyph extends hec.map.MapGlyph implements com.rma.map.MapToolsGlyph {
    public StreamAlignmentGlyph() {}
    private hec.map.streamAlignment.StreamAlignmentIfc alignment;
    public StreamAlignmentGlyph(hec.map.MapPanel mapPanel, hec.map.streamAlignment.StreamAlignmentIfc streamAlignment) { super(mapPanel, streamAlignment); alignment = streamAlignment; }
    /** The alignment's reaches (none when it has no list of them). */
    private java.util.List<?> reaches() { java.util.List<?> l = alignment != null ? alignment.getElementVector() : null; return l != null ? l : java.util.Collections.emptyList(); }
    /** What the reaches' points cover; null when there are none. */
    @Override
    public hec.map.WorldRect getBounds() {
        hec.map.WorldRect r = new hec.map.WorldRect();
        boolean any = false;
        for (java.lang.Object o : reaches()) {
            hec.map.WorldLine line = ((hec.model.StreamElement) o).getLine();
            if (line != null) for (java.lang.Object p : line.pts) { r.growToPoint((hec.map.WorldPt) p); any = true; }
        }
        return any ? r : null;
    }
    /** The stream alignment this glyph draws. */
    public hec.map.streamAlignment.StreamAlignmentIfc getAlignment() { return alignment; }
    /** A view on the alignment this glyph draws. */
    public hec.map.streamAlignment.StreamAlignment getStreamAlignment() { return new StreamAlignment(alignment); }
    /** The alignment this glyph draws, where it is a map object. */
    public hec.map.MapObjectInterface getMap() { return alignment instanceof hec.map.MapObjectInterface ? (hec.map.MapObjectInterface) alignment : super.getMap(); }
    public hec.model.StreamElement findReach(java.lang.String name) { return alignment != null ? alignment.findReach(name) : null; }
    public void draw(java.awt.Graphics g, hec.map.MapScale scale) { for (java.lang.Object o : reaches()) drawReach(g, scale, (hec.model.StreamElement) o); }
    /** The reach's line, in blue. */
    public void drawReach(java.awt.Graphics g, hec.map.MapScale scale, hec.model.StreamElement reach) {
        hec.map.WorldLine line = reach.getLine();
        if (line == null || line.pts.size() < 2) return;
        int[] x = new int[line.pts.size()], y = new int[line.pts.size()];
        for (int i = 0; i < x.length; i++) { hec.map.WorldPt p = (hec.map.WorldPt) line.pts.get(i); x[i] = scale.e2x(p.e); y[i] = scale.n2y(p.n); }
        g.setColor(java.awt.Color.BLUE);
        g.drawPolyline(x, y, x.length);
    }
    public void addMapMouseHandlers(com.rma.client.MapWindow window) { window.addMapMouseHandler(hec.model.StreamElement.class, com.rma.factories.StreamAlignmentMouseHandlerFactory.createMouseHandler(window.getMapPanel())); }
    public void removeMapMouseHandlers(com.rma.client.MapWindow window) { window.removeMapMouseHandler(hec.model.StreamElement.class); }
    /** The popup of the reach within 5 pixels of pt, from the current module. */
    public boolean objectPopupMenu(hec.map.LocalPt pt, int a1) {
        hec.map.MapScale s = _mapPanel != null ? _mapPanel.scale() : null;
        hec.model.StreamElement reach = s != null && alignment != null ? alignment.findReach(s.lp2wp(pt), s.x2e(5) - s.x2e(0)) : null;
        return reach != null && com.rma.client.Browser.getBrowserFrame().getCurrentModule().objectPopupMenu(reach, pt);
    }
    public void drawNode(java.awt.Graphics a0, hec.map.MapScale a1, hec.model.StreamNode a2) {}
    public void drawJunction(java.awt.Graphics a0, hec.map.MapScale a1, hec.model.StreamJunction a2) {}
    public hec.model.StreamElement createElement(java.lang.String a0, hec.model.StreamPolyLine a1, double a2, boolean a3) { return null; }
    public hec.model.StreamElement createElement(java.lang.String a0, java.util.Vector a1) { return null; }
    public hec.model.StreamElement createElement(java.util.Vector a0) { return null; }
    public void selectElement(java.lang.String a0, boolean a1, boolean a2) {}
}
