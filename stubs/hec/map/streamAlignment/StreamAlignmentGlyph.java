/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map.streamAlignment;

public class StreamAlignmentGlyph extends hec.map.MapGlyph {
    public hec.map.mapPanel _mapPanel;
    public StreamAlignmentGlyph() {}
    private hec.map.streamAlignment.StreamAlignmentIfc alignment;
    public StreamAlignmentGlyph(hec.map.MapPanel a0, hec.map.streamAlignment.StreamAlignmentIfc a1) { alignment = a1; }
    /** The stream alignment this glyph draws. */
    public hec.map.streamAlignment.StreamAlignmentIfc getAlignment() { return alignment; }
    /** A view on the alignment this glyph draws. */
    public hec.map.streamAlignment.StreamAlignment getStreamAlignment() { return new StreamAlignment(alignment); }
    /** The alignment this glyph draws, where it is a map object. */
    public hec.map.MapObjectInterface getMap() { return alignment instanceof hec.map.MapObjectInterface ? (hec.map.MapObjectInterface) alignment : super.getMap(); }
    public hec.model.StreamElement findReach(java.lang.String a0) { return null; }
    public void draw(java.awt.Graphics a0, hec.map.MapScale a1) {}
    public void drawReach(java.awt.Graphics a0, hec.map.MapScale a1, hec.model.StreamElement a2) {}
    public void drawNode(java.awt.Graphics a0, hec.map.MapScale a1, hec.model.StreamNode a2) {}
    public void drawJunction(java.awt.Graphics a0, hec.map.MapScale a1, hec.model.StreamJunction a2) {}
    public hec.model.StreamElement createElement(java.lang.String a0, hec.model.StreamPolyLine a1, double a2, boolean a3) { return null; }
    public hec.model.StreamElement createElement(java.lang.String a0, java.util.Vector a1) { return null; }
    public hec.model.StreamElement createElement(java.util.Vector a0) { return null; }
    public void selectElement(java.lang.String a0, boolean a1, boolean a2) {}
}
