/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A glyph draws one data object in a
 * viewport: it has a line for each of the data's curves (and one more, _line); the viewport sets
 * the world ranges and the rectangle it maps them onto before each draw.
 */
package hec.gfx2d;

public class G2dGlyph {
    public hec.gfx2d.line _line;
    public hec.gfx2d.line[] _lineArray;
    public hec.geometry.Scale _scale;
    public hec.gfx2d.Viewport _viewport;
    private java.lang.Object data;
    /** The x and y world ranges drawn, and the rectangle they fill. */
    double[] xr, yr;
    java.awt.Rectangle rect;
    public G2dGlyph() {}
    public G2dGlyph(hec.gfx2d.Viewport a0, java.lang.Object dataObject, hec.geometry.Scale a2) {
        data = dataObject;
        _line = new hec.gfx2d.line(this, 0);
        _lineArray = new hec.gfx2d.line[dataObject instanceof hec.gfx2d.G2dData ? ((hec.gfx2d.G2dData) dataObject).getCurveCount() : 1];
        for (int i = 0; i < _lineArray.length; i++) _lineArray[i] = new hec.gfx2d.line(this, i);
    }
    public void draw(java.awt.Graphics a0) {}
    @SuppressWarnings("unchecked")
    public <R> R getG2dObject() { return (R) data; }
    public java.awt.Rectangle getVisibleRect() { return rect; }
}
