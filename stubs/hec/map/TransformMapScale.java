/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls. A map scale for data kept in another coordinate system than the display's:
 * world points are converted from the data's system (a2) into the display's (a1) and then placed
 * by the map's own scale (a0); screen points go the other way.
 */
package hec.map;

public class TransformMapScale extends hec.map.MapScale {
    private hec.map.MapScale scale;
    private hec.map.crs.Transform toDisplay = new hec.map.crs.Transform();
    private hec.map.crs.Transform toData = new hec.map.crs.Transform();
    public TransformMapScale() {}
    public TransformMapScale(java.lang.Object a0, hec.map.crs.CoordinateReferenceSystem a1, hec.map.crs.CoordinateReferenceSystem a2) {
        scale = (hec.map.MapScale) a0;
        toDisplay = hec.map.crs.CRS.getDefault().findTransform(a2, a1, true);
        toData = hec.map.crs.CRS.getDefault().findTransform(a1, a2, true);
    }
    private hec.map.MapScale scale() { return scale != null ? scale : new hec.map.MapScale(); }
    private static hec.map.WorldPt convert(hec.map.crs.Transform t, double e, double n) { double[] p = t.transform(e, n, null); return new hec.map.WorldPt(p[0], p[1]); }
    /** The view in the data's coordinate system. */
    public hec.map.WorldRect getWorldRect() {
        hec.map.WorldRect r = scale().getWorldRect(), out = new hec.map.WorldRect();
        out.growToPoint(convert(toData, r.w, r.n));
        out.growToPoint(convert(toData, r.e, r.s));
        out.growToPoint(convert(toData, r.w, r.s));
        out.growToPoint(convert(toData, r.e, r.n));
        return out;
    }
    public void wp2lp(hec.map.WorldPt a0, hec.map.LocalPt a1) { scale().wp2lp(transformPoint(a0), a1); }
    public hec.map.WorldPt lp2wp(hec.map.LocalPt a0) { hec.map.WorldPt w = scale().lp2wp(a0); return convert(toData, w.e, w.n); }
    public hec.map.LocalPt wp2lp(hec.map.WorldPt a0) { return scale().wp2lp(transformPoint(a0)); }
    public void lp2wp(hec.map.LocalPt a0, hec.map.WorldPt a1) { a1.init(lp2wp(a0)); }
    /** The data point in the display's coordinate system. */
    public hec.map.WorldPt transformPoint(hec.map.WorldPt a0) { return convert(toDisplay, a0.e, a0.n); }
    public boolean contains(hec.map.WorldPt a0) { return a0 != null && scale().contains(transformPoint(a0)); }
    public boolean contains(hec.map.LocalPt a0) { return scale().contains(a0); }
    public double x2e(int a0) { return scale().x2e(a0); }
    public double y2n(int a0) { return scale().y2n(a0); }
    public int e2x(java.lang.Object a0) { return scale().e2x(a0); }
    public int n2y(java.lang.Object a0) { return scale().n2y(a0); }
    public hec.map.LocalRect getViewRect() { return scale().getViewRect(); }
    public hec.map.WorldRect getRegionExtents() { return scale().getRegionExtents(); }
    public hec.map.LocalRect wr2lr(hec.map.WorldRect a0) {
        hec.map.LocalPt a = wp2lp(new hec.map.WorldPt(a0.w, a0.n)), b = wp2lp(new hec.map.WorldPt(a0.e, a0.s));
        return new hec.map.LocalRect(a.x, a.y, b.x, b.y);
    }
    public hec.map.WorldRect lr2wr(hec.map.LocalRect a0) {
        hec.map.WorldRect out = new hec.map.WorldRect();
        out.growToPoint(lp2wp(new hec.map.LocalPt(a0.l, a0.t)));
        out.growToPoint(lp2wp(new hec.map.LocalPt(a0.r, a0.b)));
        return out;
    }
    public java.awt.geom.AffineTransform world2LocalTransform(java.awt.geom.AffineTransform a0) { return scale().world2LocalTransform(a0); }
    public double getZoom() { return scale().getZoom(); }
    public double getUnitsPerPixel() { return scale().getUnitsPerPixel(); }
}
