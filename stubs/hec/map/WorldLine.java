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
    /** The distance from point to the line; nearest gets the nearest point on it. */
    public double getNearestLocation(hec.map.WorldPt point, hec.map.WorldPt nearest) {
        double best = java.lang.Double.MAX_VALUE;
        for (int i = 0; i < pts.size(); i++) {
            WorldPt p = (WorldPt) pts.get(i), q = (WorldPt) pts.get(i + 1 < pts.size() ? i + 1 : i);
            double de = q.e - p.e, dn = q.n - p.n, len2 = de * de + dn * dn;
            double t = len2 == 0 ? 0 : java.lang.Math.max(0, java.lang.Math.min(1, ((point.e - p.e) * de + (point.n - p.n) * dn) / len2));
            WorldPt on = new WorldPt(p.e + t * de, p.n + t * dn);
            double d = on.distToPoint(point);
            if (d < best) {
                best = d;
                if (nearest != null) nearest.init(on);
            }
        }
        return best;
    }
    /** True when the point lies within tolerance of the line. */
    public boolean nearPt(hec.map.WorldPt point, double tolerance) { return !pts.isEmpty() && getNearestLocation(point, null) <= tolerance; }
    /** The point at coordinate coord (0..1 along the line) into point and the line's direction there (a unit vector) into direction. */
    public boolean getSlopeAtCoord(double coord, hec.map.WorldPt point, hec.map.WorldPt direction) {
        double at = java.lang.Math.max(0, java.lang.Math.min(1, coord)) * getLength();
        for (int i = 0; i + 1 < pts.size(); i++) {
            WorldPt p = (WorldPt) pts.get(i), q = (WorldPt) pts.get(i + 1);
            double len = p.distToPoint(q);
            if (len > 0 && (at <= len || i + 2 == pts.size())) {
                double t = java.lang.Math.min(at / len, 1);
                point.init(new WorldPt(p.e + t * (q.e - p.e), p.n + t * (q.n - p.n)));
                direction.init(new WorldPt((q.e - p.e) / len, (q.n - p.n) / len));
                return true;
            }
            at -= len;
        }
        return false;
    }
    /** The line's points on the screen into xs (x) and ys (y); gives how many. */
    public int getLocalRegionArrays(hec.map.MapScale scale, int[] xs, int[] ys) {
        int n = java.lang.Math.min(pts.size(), java.lang.Math.min(xs.length, ys.length));
        hec.map.LocalPt lp = new hec.map.LocalPt();
        for (int i = 0; i < n; i++) {
            scale.wp2lp((WorldPt) pts.get(i), lp);
            xs[i] = lp.x;
            ys[i] = lp.y;
        }
        return n;
    }
    /** The outline of the line widened halfWidth pixels to each side (down one side, back the other); gives how many points. */
    public int getLocalRegionArrays(hec.map.MapScale scale, int[] xs, int[] ys, double halfWidth) {
        int n = java.lang.Math.min(pts.size(), java.lang.Math.min(xs.length, ys.length) / 2);
        int[] x = new int[n], y = new int[n];
        getLocalRegionArrays(scale, x, y);
        for (int i = 0; i < n; i++) {
            int p = java.lang.Math.max(i - 1, 0), q = java.lang.Math.min(i + 1, n - 1);
            double dx = x[q] - x[p], dy = y[q] - y[p], len = java.lang.Math.hypot(dx, dy);
            double ox = len == 0 ? 0 : -dy / len * halfWidth, oy = len == 0 ? 0 : dx / len * halfWidth;
            xs[i] = (int) java.lang.Math.round(x[i] + ox);
            ys[i] = (int) java.lang.Math.round(y[i] + oy);
            xs[2 * n - 1 - i] = (int) java.lang.Math.round(x[i] - ox);
            ys[2 * n - 1 - i] = (int) java.lang.Math.round(y[i] - oy);
        }
        return 2 * n;
    }
    public double getLength() { double l = 0; for (int i = 1; i < pts.size(); i++) l += ((WorldPt) pts.get(i - 1)).distToPoint((WorldPt) pts.get(i)); return l; }
    public double getCoordAtLocation(hec.map.WorldPt a0) { return 0d; }
    /** The distance from point to the line, positive when point lies to its left (looking along it from its first point), negative to its right; nearest gets the nearest point on it. */
    public double getNearestLocationSigned(java.lang.Object point, hec.map.WorldPt nearest) {
        WorldPt pt = (WorldPt) point, on = new WorldPt();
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
                if (nearest != null) nearest.init(on);
            }
        }
        return side < 0 ? -best : best;
    }
}
