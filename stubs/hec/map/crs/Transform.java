/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Coordinate systems are read from their WKT (a .prj's text) and
 * points converted between them by the projection formulas (geographic, Mercator and the web
 * Pseudo-Mercator EPSG:3857, Transverse Mercator, Lambert conformal conic, Albers equal-area).
 */
package hec.map.crs;

/** Converts points from one coordinate system to another through longitude/latitude. */
public class Transform {
    private Projection from;
    private Projection to;
    public Transform() {}
    Transform(Projection fromProjection, Projection toProjection) { from = fromProjection; to = toProjection; }
    private double[] one(double x, double y) {
        if (from == null) return new double[]{x, y};
        double[] ll = from.inverse(x, y);
        return to.forward(ll[0], ll[1]);
    }
    /** Converts count points (srcX, srcY from srcOff) into dstX, dstY from dstOff. */
    public void transform(double[] srcX, double[] srcY, int srcOff, double[] dstX, double[] dstY, int dstOff, int count) {
        for (int i = 0; i < count; i++) {
            double[] p = one(srcX[srcOff + i], srcY[srcOff + i]);
            dstX[dstOff + i] = p[0];
            dstY[dstOff + i] = p[1];
        }
    }
    /** Converts one point (x, y) into dest (a new array when dest is null) and returns it. */
    public double[] transform(java.lang.Object x, java.lang.Object y, java.lang.Object dest) {
        double[] p = one(((java.lang.Number) x).doubleValue(), ((java.lang.Number) y).doubleValue());
        double[] out = dest instanceof double[] && ((double[]) dest).length >= 2 ? (double[]) dest : new double[2];
        out[0] = p[0];
        out[1] = p[1];
        return out;
    }
    public java.awt.Image transform(java.awt.image.BufferedImage image, java.lang.Object a1) { return image; }
}
