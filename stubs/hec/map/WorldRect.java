/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A world rectangle (west, north,
 * east, south; built from two corners in either order), empty until it grows over points and
 * rectangles; it tests, intersects and is set from a point, a rectangle or a Rectangle2D
 * (getRectangle2D gives null).
 */
package hec.map;

public class WorldRect implements java.io.Serializable {
    public double e;
    public double w;
    public double n;
    public double s;
    public WorldRect() {}
    /** An empty rectangle: growToPoint makes it the point's. */
    { w = java.lang.Double.MAX_VALUE; s = java.lang.Double.MAX_VALUE; e = -java.lang.Double.MAX_VALUE; n = -java.lang.Double.MAX_VALUE; }
    public WorldRect(java.lang.Object a0) { init(a0); }
    /** West, north, east, south. */
    public WorldRect(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) { init(((java.lang.Number) a0).doubleValue(), ((java.lang.Number) a1).doubleValue(), ((java.lang.Number) a2).doubleValue(), ((java.lang.Number) a3).doubleValue()); }
    public WorldRect(hec.map.WorldPt a0, double a1) { init(a0.e - a1, a0.n + a1, a0.e + a1, a0.n - a1); }
    /** Grows to take in a rectangle or a point. */
    public void grow(java.lang.Object a0) { if (a0 instanceof WorldPt) growToPoint((WorldPt) a0); if (a0 instanceof WorldRect) { WorldRect r = (WorldRect) a0; w = java.lang.Math.min(w, r.w); s = java.lang.Math.min(s, r.s); e = java.lang.Math.max(e, r.e); n = java.lang.Math.max(n, r.n); } }
    public boolean intersects(hec.map.WorldRect a0) { return a0 != null && a0.w <= e && a0.e >= w && a0.s <= n && a0.n >= s; }
    public boolean contains(java.lang.Object a0) { return a0 instanceof WorldPt ? contains(((WorldPt) a0).e, ((WorldPt) a0).n) : a0 instanceof WorldRect && contains(((WorldRect) a0).w, ((WorldRect) a0).n) && contains(((WorldRect) a0).e, ((WorldRect) a0).s); }
    public int height() { return (int) (n - s); }
    public double width() { return e - w; }
    public boolean isValid() { return w <= e && s <= n; }
    public boolean contains(double a0, double a1) { return a0 >= w && a0 <= e && a1 >= s && a1 <= n; }
    public void init(java.lang.Object a0) {
        if (a0 instanceof WorldPt) { init(((WorldPt) a0).e, ((WorldPt) a0).n, ((WorldPt) a0).e, ((WorldPt) a0).n); return; }
        if (a0 instanceof java.awt.geom.Rectangle2D) { java.awt.geom.Rectangle2D r = (java.awt.geom.Rectangle2D) a0; init(r.getMinX(), r.getMaxY(), r.getMaxX(), r.getMinY()); return; }
        WorldRect r = (WorldRect) a0; init(r.w, r.n, r.e, r.s);
    }
    public double area() { return isValid() ? (e - w) * (n - s) : 0d; }
    public void growToPoint(hec.map.WorldPt a0) { w = java.lang.Math.min(w, a0.e); e = java.lang.Math.max(e, a0.e); s = java.lang.Math.min(s, a0.n); n = java.lang.Math.max(n, a0.n); }
    /** The rectangle between the eastings a0, a2 and the northings a1, a3 (in either order). */
    public void init(double a0, double a1, double a2, double a3) { w = java.lang.Math.min(a0, a2); e = java.lang.Math.max(a0, a2); n = java.lang.Math.max(a1, a3); s = java.lang.Math.min(a1, a3); }
    public hec.map.WorldPt getCenterPoint() { return new WorldPt((w + e) / 2, (n + s) / 2); }
    public java.lang.Object getRectangle2D() { return null; }
}
