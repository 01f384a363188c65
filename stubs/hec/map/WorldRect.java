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
    public WorldRect(java.lang.Object source) { init(source); }
    /** West, north, east, south. */
    public WorldRect(java.lang.Object x1, java.lang.Object y1, java.lang.Object x2, java.lang.Object y2) { init(((java.lang.Number) x1).doubleValue(), ((java.lang.Number) y1).doubleValue(), ((java.lang.Number) x2).doubleValue(), ((java.lang.Number) y2).doubleValue()); }
    public WorldRect(hec.map.WorldPt center, double halfSide) { init(center.e - halfSide, center.n + halfSide, center.e + halfSide, center.n - halfSide); }
    /** Grows to take in a rectangle or a point. */
    public void grow(java.lang.Object pointOrRect) { if (pointOrRect instanceof WorldPt) growToPoint((WorldPt) pointOrRect); if (pointOrRect instanceof WorldRect) { WorldRect r = (WorldRect) pointOrRect; w = java.lang.Math.min(w, r.w); s = java.lang.Math.min(s, r.s); e = java.lang.Math.max(e, r.e); n = java.lang.Math.max(n, r.n); } }
    public boolean intersects(hec.map.WorldRect other) { return other != null && other.w <= e && other.e >= w && other.s <= n && other.n >= s; }
    public boolean contains(java.lang.Object pointOrRect) { return pointOrRect instanceof WorldPt ? contains(((WorldPt) pointOrRect).e, ((WorldPt) pointOrRect).n) : pointOrRect instanceof WorldRect && contains(((WorldRect) pointOrRect).w, ((WorldRect) pointOrRect).n) && contains(((WorldRect) pointOrRect).e, ((WorldRect) pointOrRect).s); }
    public int height() { return (int) (n - s); }
    public double width() { return e - w; }
    public boolean isValid() { return w <= e && s <= n; }
    public boolean contains(double easting, double northing) { return easting >= w && easting <= e && northing >= s && northing <= n; }
    public void init(java.lang.Object source) {
        if (source instanceof WorldPt) { init(((WorldPt) source).e, ((WorldPt) source).n, ((WorldPt) source).e, ((WorldPt) source).n); return; }
        if (source instanceof java.awt.geom.Rectangle2D) { java.awt.geom.Rectangle2D r = (java.awt.geom.Rectangle2D) source; init(r.getMinX(), r.getMaxY(), r.getMaxX(), r.getMinY()); return; }
        WorldRect r = (WorldRect) source; init(r.w, r.n, r.e, r.s);
    }
    public double area() { return isValid() ? (e - w) * (n - s) : 0d; }
    public void growToPoint(hec.map.WorldPt pt) { w = java.lang.Math.min(w, pt.e); e = java.lang.Math.max(e, pt.e); s = java.lang.Math.min(s, pt.n); n = java.lang.Math.max(n, pt.n); }
    /** The rectangle between the eastings x1, x2 and the northings y1, y2 (in either order). */
    public void init(double x1, double y1, double x2, double y2) { w = java.lang.Math.min(x1, x2); e = java.lang.Math.max(x1, x2); n = java.lang.Math.max(y1, y2); s = java.lang.Math.min(y1, y2); }
    public hec.map.WorldPt getCenterPoint() { return new WorldPt((w + e) / 2, (n + s) / 2); }
    public java.lang.Object getRectangle2D() { return null; }
}
