/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls. A map scale for data kept in another coordinate system than the display's:
 * world points are converted from the data's system (dataCrs) into the display's (displayCrs) and then placed
 * by the map's own scale (displayScale); screen points go the other way.
 */
package hec.map;

public class TransformMapScale extends hec.map.MapScale {
    private hec.map.MapScale scale;
    private hec.map.crs.Transform toDisplay = new hec.map.crs.Transform();
    private hec.map.crs.Transform toData = new hec.map.crs.Transform();
    public TransformMapScale() {}
    public TransformMapScale(java.lang.Object displayScale, hec.map.crs.CoordinateReferenceSystem displayCrs, hec.map.crs.CoordinateReferenceSystem dataCrs) {
        scale = (hec.map.MapScale) displayScale;
        toDisplay = hec.map.crs.CRS.getDefault().findTransform(dataCrs, displayCrs, true);
        toData = hec.map.crs.CRS.getDefault().findTransform(displayCrs, dataCrs, true);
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
    public void wp2lp(hec.map.WorldPt wp, hec.map.LocalPt lp) { scale().wp2lp(transformPoint(wp), lp); }
    public hec.map.WorldPt lp2wp(hec.map.LocalPt lp) { hec.map.WorldPt w = scale().lp2wp(lp); return convert(toData, w.e, w.n); }
    public hec.map.LocalPt wp2lp(hec.map.WorldPt wp) { return scale().wp2lp(transformPoint(wp)); }
    public void lp2wp(hec.map.LocalPt lp, hec.map.WorldPt wp) { wp.init(lp2wp(lp)); }
    /** The data point in the display's coordinate system. */
    public hec.map.WorldPt transformPoint(hec.map.WorldPt wp) { return convert(toDisplay, wp.e, wp.n); }
    public boolean contains(hec.map.WorldPt wp) { return wp != null && scale().contains(transformPoint(wp)); }
    public boolean contains(hec.map.LocalPt lp) { return scale().contains(lp); }
    public double x2e(int x) { return scale().x2e(x); }
    public double y2n(int y) { return scale().y2n(y); }
    public int e2x(java.lang.Object easting) { return scale().e2x(easting); }
    public int n2y(java.lang.Object northing) { return scale().n2y(northing); }
    public hec.map.LocalRect getViewRect() { return scale().getViewRect(); }
    public hec.map.WorldRect getRegionExtents() { return scale().getRegionExtents(); }
    public hec.map.LocalRect wr2lr(hec.map.WorldRect rect) {
        hec.map.LocalPt a = wp2lp(new hec.map.WorldPt(rect.w, rect.n)), b = wp2lp(new hec.map.WorldPt(rect.e, rect.s));
        return new hec.map.LocalRect(a.x, a.y, b.x, b.y);
    }
    public hec.map.WorldRect lr2wr(hec.map.LocalRect rect) {
        hec.map.WorldRect out = new hec.map.WorldRect();
        out.growToPoint(lp2wp(new hec.map.LocalPt(rect.l, rect.t)));
        out.growToPoint(lp2wp(new hec.map.LocalPt(rect.r, rect.b)));
        return out;
    }
    public java.awt.geom.AffineTransform world2LocalTransform(java.awt.geom.AffineTransform transform) { return scale().world2LocalTransform(transform); }
    public double getZoom() { return scale().getZoom(); }
    public double getUnitsPerPixel() { return scale().getUnitsPerPixel(); }
}
