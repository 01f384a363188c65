/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls. The map's scale from world to screen: a world rectangle (the view) shown
 * in the canvas at one scale for both axes, centred, north up; the region extents are what the
 * map's glyphs cover, and showAll() fits the view to them. x2e/y2n and wp2lp/lp2wp convert
 * between world (easting, northing) and canvas pixels.
 */
package hec.map;

public class MapScale {
    private final java.awt.Component canvas;
    private hec.map.WorldRect region = new hec.map.WorldRect(0d, 1d, 1d, 0d);
    private boolean fitted;
    private hec.map.WorldRect view;
    public MapScale() { this(null); }
    /** The scale of the canvas (its size is the screen side). */
    public MapScale(java.awt.Component component) { canvas = component; }
    private int pxWidth() { return canvas != null && canvas.getWidth() > 0 ? canvas.getWidth() : 400; }
    private int pxHeight() { return canvas != null && canvas.getHeight() > 0 ? canvas.getHeight() : 300; }
    private hec.map.WorldRect view() { return view != null ? view : region; }
    /** World units per pixel: the view fits the canvas both ways. */
    private double upp() {
        hec.map.WorldRect v = view();
        double u = java.lang.Math.max(v.width() / pxWidth(), (v.n - v.s) / pxHeight());
        return u > 0 && !java.lang.Double.isInfinite(u) ? u : 1d;
    }
    private double west() { hec.map.WorldRect v = view(); return (v.w + v.e) / 2 - upp() * pxWidth() / 2; }
    private double north() { hec.map.WorldRect v = view(); return (v.n + v.s) / 2 + upp() * pxHeight() / 2; }
    /** Sets the region the glyphs cover (grown by 5 % on each side); the view follows it until the user zooms. */
    public void setRegionExtents(hec.map.WorldRect extents) {
        if (extents == null || !extents.isValid()) return;
        double mw = java.lang.Math.max(extents.width(), 1e-6) * 0.05, mh = java.lang.Math.max(extents.n - extents.s, 1e-6) * 0.05;
        region = new hec.map.WorldRect(extents.w - mw, extents.n + mh, extents.e + mw, extents.s - mh);
        fitted = true;
    }
    /** Whether the region was set (from what the glyphs cover). */
    public boolean hasRegionExtents() { return fitted; }
    public void setWorldRect(hec.map.WorldRect rect) { view = rect != null && rect.isValid() && rect.width() > 0 && rect.n > rect.s ? new hec.map.WorldRect(rect) : null; }
    public java.awt.geom.AffineTransform world2LocalTransform(java.awt.geom.AffineTransform transform) {
        java.awt.geom.AffineTransform at = new java.awt.geom.AffineTransform(1d / upp(), 0d, 0d, -1d / upp(), -west() / upp(), north() / upp());
        if (transform != null) at.preConcatenate(transform);
        return at;
    }
    /** The world rectangle the canvas shows. */
    public hec.map.WorldRect getWorldRect() { return new hec.map.WorldRect(west(), north(), x2e(pxWidth()), y2n(pxHeight())); }
    public hec.map.LocalRect wr2lr(hec.map.WorldRect rect) { return new hec.map.LocalRect(e2x(rect.w), n2y(rect.n), e2x(rect.e), n2y(rect.s)); }
    public hec.map.WorldPt lp2wp(hec.map.LocalPt lp) { return new hec.map.WorldPt(x2e(lp.x), y2n(lp.y)); }
    public double y2n(int y) { return north() - y * upp(); }
    public double x2e(int x) { return west() + x * upp(); }
    public hec.map.WorldRect getRegionExtents() { return new hec.map.WorldRect(region); }
    public void wp2lp(hec.map.WorldPt wp, hec.map.LocalPt lp) { lp.init(e2x(wp.e), n2y(wp.n)); }
    public int e2x(java.lang.Object easting) { return (int) java.lang.Math.round((((java.lang.Number) easting).doubleValue() - west()) / upp()); }
    public int n2y(java.lang.Object northing) { return (int) java.lang.Math.round((north() - ((java.lang.Number) northing).doubleValue()) / upp()); }
    public hec.map.LocalRect getViewRect() { return new hec.map.LocalRect(0, 0, pxWidth(), pxHeight()); }
    public hec.map.WorldRect lr2wr(hec.map.LocalRect rect) {
        return new hec.map.WorldRect(x2e(java.lang.Math.min(rect.l, rect.r)), y2n(java.lang.Math.min(rect.t, rect.b)), x2e(java.lang.Math.max(rect.l, rect.r)), y2n(java.lang.Math.max(rect.t, rect.b)));
    }
    /** Fits the view to the region the glyphs cover. */
    public void showAll() { view = null; }
    /** Shows the screen rectangle's part of the world in the whole canvas. */
    public void zoomIn(hec.map.LocalRect rect) { if (rect != null && rect.width() > 0 && rect.height() > 0) setWorldRect(lr2wr(rect)); }
    /** The view's width over the region's: 1 shows all, less when zoomed in. */
    public double getZoom() { return getWorldRect().width() / java.lang.Math.max(region.width(), 1e-12); }
    public boolean contains(hec.map.WorldPt wp) { return wp != null && getWorldRect().contains(wp); }
    public boolean contains(hec.map.LocalPt lp) { return lp != null && getViewRect().contains(lp); }
    public void lp2wp(hec.map.LocalPt lp, hec.map.WorldPt wp) { wp.e = x2e(lp.x); wp.n = y2n(lp.y); }
    public hec.map.LocalPt wp2lp(hec.map.WorldPt wp) { return new hec.map.LocalPt(e2x(wp.e), n2y(wp.n)); }
    /** World units per screen pixel. */
    public double getUnitsPerPixel() { return upp(); }
}
