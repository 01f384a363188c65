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
    Transform(Projection a0, Projection a1) { from = a0; to = a1; }
    private double[] one(double x, double y) {
        if (from == null) return new double[]{x, y};
        double[] ll = from.inverse(x, y);
        return to.forward(ll[0], ll[1]);
    }
    /** Converts count points (srcX, srcY from srcOff) into dstX, dstY from dstOff. */
    public void transform(double[] a0, double[] a1, int a2, double[] a3, double[] a4, int a5, int a6) {
        for (int i = 0; i < a6; i++) {
            double[] p = one(a0[a2 + i], a1[a2 + i]);
            a3[a5 + i] = p[0];
            a4[a5 + i] = p[1];
        }
    }
    /** Converts one point (x, y) into out (a new array when out is null) and returns it. */
    public double[] transform(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        double[] p = one(((java.lang.Number) a0).doubleValue(), ((java.lang.Number) a1).doubleValue());
        double[] out = a2 instanceof double[] && ((double[]) a2).length >= 2 ? (double[]) a2 : new double[2];
        out[0] = p[0];
        out[1] = p[1];
        return out;
    }
    public java.awt.Image transform(java.awt.image.BufferedImage a0, java.lang.Object a1) { return a0; }
}
