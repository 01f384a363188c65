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
    public MapScale(java.awt.Component a0) { canvas = a0; }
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
    public void setRegionExtents(hec.map.WorldRect a0) {
        if (a0 == null || !a0.isValid()) return;
        double mw = java.lang.Math.max(a0.width(), 1e-6) * 0.05, mh = java.lang.Math.max(a0.n - a0.s, 1e-6) * 0.05;
        region = new hec.map.WorldRect(a0.w - mw, a0.n + mh, a0.e + mw, a0.s - mh);
        fitted = true;
    }
    /** Whether the region was set (from what the glyphs cover). */
    public boolean hasRegionExtents() { return fitted; }
    public void setWorldRect(hec.map.WorldRect a0) { view = a0 != null && a0.isValid() && a0.width() > 0 && a0.n > a0.s ? new hec.map.WorldRect(a0) : null; }
    public java.awt.geom.AffineTransform world2LocalTransform(java.awt.geom.AffineTransform a0) {
        java.awt.geom.AffineTransform at = new java.awt.geom.AffineTransform(1d / upp(), 0d, 0d, -1d / upp(), -west() / upp(), north() / upp());
        if (a0 != null) at.preConcatenate(a0);
        return at;
    }
    /** The world rectangle the canvas shows. */
    public hec.map.WorldRect getWorldRect() { return new hec.map.WorldRect(west(), north(), x2e(pxWidth()), y2n(pxHeight())); }
    public hec.map.LocalRect wr2lr(hec.map.WorldRect a0) { return new hec.map.LocalRect(e2x(a0.w), n2y(a0.n), e2x(a0.e), n2y(a0.s)); }
    public hec.map.WorldPt lp2wp(hec.map.LocalPt a0) { return new hec.map.WorldPt(x2e(a0.x), y2n(a0.y)); }
    public double y2n(int a0) { return north() - a0 * upp(); }
    public double x2e(int a0) { return west() + a0 * upp(); }
    public hec.map.WorldRect getRegionExtents() { return new hec.map.WorldRect(region); }
    public void wp2lp(hec.map.WorldPt a0, hec.map.LocalPt a1) { a1.init(e2x(a0.e), n2y(a0.n)); }
    public int e2x(java.lang.Object a0) { return (int) java.lang.Math.round((((java.lang.Number) a0).doubleValue() - west()) / upp()); }
    public int n2y(java.lang.Object a0) { return (int) java.lang.Math.round((north() - ((java.lang.Number) a0).doubleValue()) / upp()); }
    public hec.map.LocalRect getViewRect() { return new hec.map.LocalRect(0, 0, pxWidth(), pxHeight()); }
    public hec.map.WorldRect lr2wr(hec.map.LocalRect a0) {
        return new hec.map.WorldRect(x2e(java.lang.Math.min(a0.l, a0.r)), y2n(java.lang.Math.min(a0.t, a0.b)), x2e(java.lang.Math.max(a0.l, a0.r)), y2n(java.lang.Math.max(a0.t, a0.b)));
    }
    /** Fits the view to the region the glyphs cover. */
    public void showAll() { view = null; }
    /** Shows the screen rectangle's part of the world in the whole canvas. */
    public void zoomIn(hec.map.LocalRect a0) { if (a0 != null && a0.width() > 0 && a0.height() > 0) setWorldRect(lr2wr(a0)); }
    /** The view's width over the region's: 1 shows all, less when zoomed in. */
    public double getZoom() { return getWorldRect().width() / java.lang.Math.max(region.width(), 1e-12); }
    public boolean contains(hec.map.WorldPt a0) { return a0 != null && getWorldRect().contains(a0); }
    public boolean contains(hec.map.LocalPt a0) { return a0 != null && getViewRect().contains(a0); }
    public void lp2wp(hec.map.LocalPt a0, hec.map.WorldPt a1) { a1.e = x2e(a0.x); a1.n = y2n(a0.y); }
    public hec.map.LocalPt wp2lp(hec.map.WorldPt a0) { return new hec.map.LocalPt(e2x(a0.e), n2y(a0.n)); }
    /** World units per screen pixel. */
    public double getUnitsPerPixel() { return upp(); }
}
