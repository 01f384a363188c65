/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map;

public class WorldPt implements java.io.Serializable {
    public double e;
    public double n;
    public WorldPt() {}
    public WorldPt(double easting, double northing) { e = easting; n = northing; }
    public WorldPt(hec.map.WorldPt other) { e = other.e; n = other.n; }
    public hec.map.WorldPt clone() { return new WorldPt(this); }
    public void init(java.lang.Object easting, java.lang.Object northing) { e = ((java.lang.Number) easting).doubleValue(); n = ((java.lang.Number) northing).doubleValue(); }
    public void init(java.lang.Object other) { e = ((WorldPt) other).e; n = ((WorldPt) other).n; }
    public boolean isValid() { return !java.lang.Double.isNaN(e) && !java.lang.Double.isNaN(n) && java.lang.Math.abs(e) < 1e30 && java.lang.Math.abs(n) < 1e30; }
    public double distToPoint(hec.map.WorldPt other) { return java.lang.Math.hypot(other.e - e, other.n - n); }
    @Override public java.lang.String toString() { return "(" + e + ", " + n + ")"; }
}
