/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. It draws the reaches of its stream
 * alignment as lines, covers what they cover (getBounds) and finds them by name; other bodies do
 * nothing useful: they return defaults (0, false, null).
 */
package hec.map.streamAlignment;

public class StreamAlignmentGlyph extends hec.map.MapGlyph {
    public hec.map.mapPanel _mapPanel;
    public StreamAlignmentGlyph() {}
    private hec.map.streamAlignment.StreamAlignmentIfc alignment;
    public StreamAlignmentGlyph(hec.map.MapPanel a0, hec.map.streamAlignment.StreamAlignmentIfc a1) { setMapPanel(a0); alignment = a1; }
    private java.util.List<hec.model.StreamElement> reaches() { java.util.List<hec.model.StreamElement> l = alignment != null ? alignment.getElementVector() : null; return l != null ? l : new java.util.ArrayList<>(); }
    /** What the reaches' lines cover; null without a reach. */
    public hec.map.WorldRect getBounds() {
        hec.map.WorldRect r = new hec.map.WorldRect();
        for (hec.model.StreamElement reach : reaches()) for (Object p : reach.getLine().pts) r.growToPoint((hec.map.WorldPt) p);
        return r.isValid() ? r : null;
    }
    /** The stream alignment this glyph draws. */
    public hec.map.streamAlignment.StreamAlignmentIfc getAlignment() { return alignment; }
    /** A view on the alignment this glyph draws. */
    public hec.map.streamAlignment.StreamAlignment getStreamAlignment() { return new StreamAlignment(alignment); }
    /** The alignment this glyph draws, where it is a map object. */
    public hec.map.MapObjectInterface getMap() { return alignment instanceof hec.map.MapObjectInterface ? (hec.map.MapObjectInterface) alignment : super.getMap(); }
    public hec.model.StreamElement findReach(java.lang.String a0) { return alignment != null ? alignment.findReach(a0) : null; }
    /** Each reach as a blue line. */
    public void draw(java.awt.Graphics a0, hec.map.MapScale a1) { for (hec.model.StreamElement reach : reaches()) drawLine(a0, reach.getLine(), a1, 1, new java.awt.Color(70, 130, 220), null); }
    public void drawReach(java.awt.Graphics a0, hec.map.MapScale a1, hec.model.StreamElement a2) {}
    public void drawNode(java.awt.Graphics a0, hec.map.MapScale a1, hec.model.StreamNode a2) {}
    public void drawJunction(java.awt.Graphics a0, hec.map.MapScale a1, hec.model.StreamJunction a2) {}
    public hec.model.StreamElement createElement(java.lang.String a0, hec.model.StreamPolyLine a1, double a2, boolean a3) { return null; }
    public hec.model.StreamElement createElement(java.lang.String a0, java.util.Vector a1) { return null; }
    public hec.model.StreamElement createElement(java.util.Vector a0) { return null; }
    public void selectElement(java.lang.String a0, boolean a1, boolean a2) {}
}
