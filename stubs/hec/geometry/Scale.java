/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.geometry;

public class Scale extends hec.map.MapScale {
    public Scale() {}
    public void setAxis(hec.geometry.Axis a0, int a1) {}
    public hec.map.WorldPt lp2wp(hec.map.LocalPt a0) { return null; }
    public hec.map.LocalRect wr2lr(hec.map.WorldRect a0) { return null; }
    public boolean contains(hec.map.LocalPt a0) { return false; }
    public hec.map.LocalPt wp2lp(hec.map.WorldPt a0) { return null; }
    public hec.geometry.Axis getAxis(int a0) { return null; }
    public int e2x(double a0) { return 0; }
    public int n2y(double a0) { return 0; }
}
