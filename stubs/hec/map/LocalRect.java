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
    public LocalRect(int a0, int a1, int a2, int a3) { init(a0, a1, a2, a3); }
    public void init(int a0, int a1, int a2, int a3) { l = a0; t = a1; r = a2; b = a3; }
    public boolean contains(java.lang.Object a0) {
        if (a0 instanceof LocalPt) return contains(((LocalPt) a0).x, ((LocalPt) a0).y);
        if (a0 instanceof java.awt.Point) return contains(((java.awt.Point) a0).x, ((java.awt.Point) a0).y);
        return a0 instanceof LocalRect && contains(((LocalRect) a0).l, ((LocalRect) a0).t) && contains(((LocalRect) a0).r, ((LocalRect) a0).b);
    }
    public int width() { return java.lang.Math.abs(r - l); }
    public int height() { return java.lang.Math.abs(b - t); }
    public boolean intersects(hec.map.LocalRect a0) {
        return a0 != null && java.lang.Math.min(a0.l, a0.r) <= java.lang.Math.max(l, r) && java.lang.Math.max(a0.l, a0.r) >= java.lang.Math.min(l, r)
            && java.lang.Math.min(a0.t, a0.b) <= java.lang.Math.max(t, b) && java.lang.Math.max(a0.t, a0.b) >= java.lang.Math.min(t, b);
    }
    public boolean contains(double a0, double a1) {
        return a0 >= java.lang.Math.min(l, r) && a0 <= java.lang.Math.max(l, r) && a1 >= java.lang.Math.min(t, b) && a1 <= java.lang.Math.max(t, b);
    }
}
