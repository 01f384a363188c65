/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map;

public class TransformMapScale extends hec.map.MapScale {
    public TransformMapScale() {}
    public TransformMapScale(java.lang.Object a0, hec.map.crs.CoordinateReferenceSystem a1, hec.map.crs.CoordinateReferenceSystem a2) {}
    public hec.map.WorldRect getWorldRect() { return null; }
    public void wp2lp(hec.map.WorldPt a0, hec.map.LocalPt a1) {}
    public hec.map.WorldPt lp2wp(hec.map.LocalPt a0) { return null; }
    public hec.map.LocalPt wp2lp(hec.map.WorldPt a0) { return null; }
    public hec.map.WorldPt transformPoint(hec.map.WorldPt a0) { return null; }
}
