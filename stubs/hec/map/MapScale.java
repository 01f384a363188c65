/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map;

public class MapScale {
    public MapScale() {}
    public java.awt.geom.AffineTransform world2LocalTransform(java.awt.geom.AffineTransform a0) { return null; }
    public hec.map.WorldRect getWorldRect() { return null; }
    public hec.map.LocalRect wr2lr(hec.map.WorldRect a0) { return null; }
    public hec.map.WorldPt lp2wp(hec.map.LocalPt a0) { return null; }
    public double y2n(int a0) { return 0d; }
    public double x2e(int a0) { return 0d; }
    public hec.map.WorldRect getRegionExtents() { return null; }
    public void wp2lp(hec.map.WorldPt a0, hec.map.LocalPt a1) {}
    public int e2x(java.lang.Object a0) { return 0; }
    public int n2y(java.lang.Object a0) { return 0; }
    public hec.map.LocalRect getViewRect() { return null; }
    public hec.map.WorldRect lr2wr(hec.map.LocalRect a0) { return null; }
    public void showAll() {}
    public void zoomIn(hec.map.LocalRect a0) {}
    public double getZoom() { return 0d; }
    public boolean contains(hec.map.WorldPt a0) { return false; }
    public boolean contains(hec.map.LocalPt a0) { return false; }
    public void lp2wp(hec.map.LocalPt a0, hec.map.WorldPt a1) {}
    public hec.map.LocalPt wp2lp(hec.map.WorldPt a0) { return null; }
}
