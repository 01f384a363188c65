/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map;

public class WorldPt implements java.io.Serializable {
    public double e;
    public double n;
    public WorldPt() {}
    public WorldPt(double a0, double a1) {}
    public WorldPt(hec.map.WorldPt a0) {}
    public hec.map.WorldPt clone() { return null; }
    public void init(java.lang.Object a0, java.lang.Object a1) {}
    public void init(java.lang.Object a0) {}
    public boolean isValid() { return false; }
    public double distToPoint(hec.map.WorldPt a0) { return 0d; }
}
