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
    public WorldPt(double a0, double a1) { e = a0; n = a1; }
    public WorldPt(hec.map.WorldPt a0) { e = a0.e; n = a0.n; }
    public hec.map.WorldPt clone() { return new WorldPt(this); }
    public void init(java.lang.Object a0, java.lang.Object a1) { e = ((java.lang.Number) a0).doubleValue(); n = ((java.lang.Number) a1).doubleValue(); }
    public void init(java.lang.Object a0) { e = ((WorldPt) a0).e; n = ((WorldPt) a0).n; }
    public boolean isValid() { return !java.lang.Double.isNaN(e) && !java.lang.Double.isNaN(n) && java.lang.Math.abs(e) < 1e30 && java.lang.Math.abs(n) < 1e30; }
    public double distToPoint(hec.map.WorldPt a0) { return java.lang.Math.hypot(a0.e - e, a0.n - n); }
    @Override public java.lang.String toString() { return "(" + e + ", " + n + ")"; }
}
