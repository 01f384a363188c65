/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A polygon of world points (pts): its
 * bounds, whether a point lies in it, its turning and its outline as a closed line; the other
 * bodies return defaults (0, false, null).
 */
package hec.map;

public class WorldRegion implements java.io.Serializable {
    public hec.map.Pts pts = new hec.map.Pts();
    public WorldRegion() {}
    public hec.map.WorldRegion clone() { WorldRegion r = new WorldRegion(); for (java.lang.Object o : pts) r.pts.add(((WorldPt) o).clone()); return r; }
    public hec.map.WorldRect getWorldRectBounds() { WorldRect r = new WorldRect(); for (java.lang.Object o : pts) r.growToPoint((WorldPt) o); return r; }
    public boolean contains(hec.map.WorldPt pt) { return contains(pt.e, pt.n); }
    /** Twice the signed area is negative for a clockwise ring. */
    public boolean isClockwise() { double a = 0; for (int i = 0; i < pts.size(); i++) { WorldPt p = (WorldPt) pts.get(i), q = (WorldPt) pts.get((i + 1) % pts.size()); a += p.e * q.n - q.e * p.n; } return a < 0; }
    public hec.map.LocalRect getBounds2D() { return null; }
    public boolean contains(double easting, double northing) {
        boolean in = false;
        for (int i = 0, j = pts.size() - 1; i < pts.size(); j = i++) {
            WorldPt p = (WorldPt) pts.get(i), q = (WorldPt) pts.get(j);
            if ((p.n > northing) != (q.n > northing) && easting < (q.e - p.e) * (northing - p.n) / (q.n - p.n) + p.e) in = !in;
        }
        return in;
    }
    /** Puts the region's outline, closed, into the line outline. */
    public void getOutline(hec.map.WorldLine outline) {
        outline.pts.clear();
        outline.pts.addAll(pts);
        if (!pts.isEmpty()) outline.pts.add(pts.firstElement());
    }
}
