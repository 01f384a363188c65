/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.gfx2d;

public class G2dGlyph {
    public hec.gfx2d.line _line;
    public hec.gfx2d.line[] _lineArray;
    public hec.gfx2d.scale _scale;
    public hec.gfx2d.viewport _viewport;
    public G2dGlyph() {}
    public G2dGlyph(hec.gfx2d.Viewport a0, java.lang.Object a1, hec.geometry.Scale a2) {}
    public void draw(java.awt.Graphics a0) {}
    public <R> R getG2dObject() { return null; }
    public java.awt.Rectangle getVisibleRect() { return null; }
}
