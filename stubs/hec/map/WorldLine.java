/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A polyline of world points (pts):
 * first/last point, length, the nearest point on it to a location (getNearestLocation), the
 * point and direction at a coordinate along it (getSlopeAtCoord), the side of it a point lies
 * (getNearestLocationSigned) and its points on the map's screen (getLocalRegionArrays). Other
 * bodies return defaults (0, false, null).
 */
package hec.map;

public class WorldLine {
    public hec.map.Pts pts = new hec.map.Pts();
    public WorldLine() {}
    public hec.map.WorldPt getFirstPt() { return pts.isEmpty() ? null : (WorldPt) pts.firstElement(); }
    public hec.map.WorldPt getLastPt() { return pts.isEmpty() ? null : (WorldPt) pts.lastElement(); }
    /** The distance from a0 to the line; a1 gets the nearest point on it. */
    public double getNearestLocation(hec.map.WorldPt a0, hec.map.WorldPt a1) {
        double best = java.lang.Double.MAX_VALUE;
        for (int i = 0; i < pts.size(); i++) {
            WorldPt p = (WorldPt) pts.get(i), q = (WorldPt) pts.get(i + 1 < pts.size() ? i + 1 : i);
            double de = q.e - p.e, dn = q.n - p.n, len2 = de * de + dn * dn;
            double t = len2 == 0 ? 0 : java.lang.Math.max(0, java.lang.Math.min(1, ((a0.e - p.e) * de + (a0.n - p.n) * dn) / len2));
            WorldPt on = new WorldPt(p.e + t * de, p.n + t * dn);
            double d = on.distToPoint(a0);
            if (d < best) {
                best = d;
                if (a1 != null) a1.init(on);
            }
        }
        return best;
    }
    /** True when the point lies within a1 of the line. */
    public boolean nearPt(hec.map.WorldPt a0, double a1) { return !pts.isEmpty() && getNearestLocation(a0, null) <= a1; }
    /** The point at coordinate a0 (0..1 along the line) into a1 and the line's direction there (a unit vector) into a2. */
    public boolean getSlopeAtCoord(double a0, hec.map.WorldPt a1, hec.map.WorldPt a2) {
        double at = java.lang.Math.max(0, java.lang.Math.min(1, a0)) * getLength();
        for (int i = 0; i + 1 < pts.size(); i++) {
            WorldPt p = (WorldPt) pts.get(i), q = (WorldPt) pts.get(i + 1);
            double len = p.distToPoint(q);
            if (len > 0 && (at <= len || i + 2 == pts.size())) {
                double t = java.lang.Math.min(at / len, 1);
                a1.init(new WorldPt(p.e + t * (q.e - p.e), p.n + t * (q.n - p.n)));
                a2.init(new WorldPt((q.e - p.e) / len, (q.n - p.n) / len));
                return true;
            }
            at -= len;
        }
        return false;
    }
    /** The line's points on the screen into a1 (x) and a2 (y); gives how many. */
    public int getLocalRegionArrays(hec.map.MapScale a0, int[] a1, int[] a2) {
        int n = java.lang.Math.min(pts.size(), java.lang.Math.min(a1.length, a2.length));
        hec.map.LocalPt lp = new hec.map.LocalPt();
        for (int i = 0; i < n; i++) {
            a0.wp2lp((WorldPt) pts.get(i), lp);
            a1[i] = lp.x;
            a2[i] = lp.y;
        }
        return n;
    }
    /** The outline of the line widened a3 pixels to each side (down one side, back the other); gives how many points. */
    public int getLocalRegionArrays(hec.map.MapScale a0, int[] a1, int[] a2, double a3) {
        int n = java.lang.Math.min(pts.size(), java.lang.Math.min(a1.length, a2.length) / 2);
        int[] x = new int[n], y = new int[n];
        getLocalRegionArrays(a0, x, y);
        for (int i = 0; i < n; i++) {
            int p = java.lang.Math.max(i - 1, 0), q = java.lang.Math.min(i + 1, n - 1);
            double dx = x[q] - x[p], dy = y[q] - y[p], len = java.lang.Math.hypot(dx, dy);
            double ox = len == 0 ? 0 : -dy / len * a3, oy = len == 0 ? 0 : dx / len * a3;
            a1[i] = (int) java.lang.Math.round(x[i] + ox);
            a2[i] = (int) java.lang.Math.round(y[i] + oy);
            a1[2 * n - 1 - i] = (int) java.lang.Math.round(x[i] - ox);
            a2[2 * n - 1 - i] = (int) java.lang.Math.round(y[i] - oy);
        }
        return 2 * n;
    }
    public double getLength() { double l = 0; for (int i = 1; i < pts.size(); i++) l += ((WorldPt) pts.get(i - 1)).distToPoint((WorldPt) pts.get(i)); return l; }
    public double getCoordAtLocation(hec.map.WorldPt a0) { return 0d; }
    /** The distance from a0 to the line, positive when a0 lies to its left (looking along it from its first point), negative to its right; a1 gets the nearest point on it. */
    public double getNearestLocationSigned(java.lang.Object a0, hec.map.WorldPt a1) {
        WorldPt pt = (WorldPt) a0, on = new WorldPt();
        double best = java.lang.Double.MAX_VALUE, side = 0;
        for (int i = 0; i + 1 < pts.size(); i++) {
            WorldLine seg = new WorldLine();
            seg.pts.add(pts.get(i));
            seg.pts.add(pts.get(i + 1));
            double d = seg.getNearestLocation(pt, on);
            if (d < best) {
                WorldPt p = (WorldPt) pts.get(i), q = (WorldPt) pts.get(i + 1);
                best = d;
                side = (q.e - p.e) * (pt.n - p.n) - (q.n - p.n) * (pt.e - p.e);
                if (a1 != null) a1.init(on);
            }
        }
        return side < 0 ? -best : best;
    }
}
