/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls. A rectangle on the map's screen in pixels: left, top, right, bottom.
 */
package hec.map;

public class LocalRect {
    public int l;
    public int t;
    public int r;
    public int b;
    public LocalRect() {}
    public LocalRect(int left, int top, int right, int bottom) { init(left, top, right, bottom); }
    public void init(int left, int top, int right, int bottom) { l = left; t = top; r = right; b = bottom; }
    public boolean contains(java.lang.Object point) {
        if (point instanceof LocalPt) return contains(((LocalPt) point).x, ((LocalPt) point).y);
        if (point instanceof java.awt.Point) return contains(((java.awt.Point) point).x, ((java.awt.Point) point).y);
        return point instanceof LocalRect && contains(((LocalRect) point).l, ((LocalRect) point).t) && contains(((LocalRect) point).r, ((LocalRect) point).b);
    }
    public int width() { return java.lang.Math.abs(r - l); }
    public int height() { return java.lang.Math.abs(b - t); }
    public boolean intersects(hec.map.LocalRect other) {
        return other != null && java.lang.Math.min(other.l, other.r) <= java.lang.Math.max(l, r) && java.lang.Math.max(other.l, other.r) >= java.lang.Math.min(l, r)
            && java.lang.Math.min(other.t, other.b) <= java.lang.Math.max(t, b) && java.lang.Math.max(other.t, other.b) >= java.lang.Math.min(t, b);
    }
    public boolean contains(double x, double y) {
        return x >= java.lang.Math.min(l, r) && x <= java.lang.Math.max(l, r) && y >= java.lang.Math.min(t, b) && y <= java.lang.Math.max(t, b);
    }
}
