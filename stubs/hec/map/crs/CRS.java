/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Coordinate systems are read from their WKT (a .prj's text) and
 * points converted between them by the projection formulas (geographic, Mercator and the web
 * Pseudo-Mercator EPSG:3857, Transverse Mercator, Lambert conformal conic, Albers equal-area).
 */
package hec.map.crs;

public class CRS {
    public CRS() {}
    private static final CRS DEFAULT = new CRS();
    public static hec.map.crs.CRS getDefault() { return DEFAULT; }
    /** The coordinate system of a WKT text; null for an empty one. */
    public hec.map.crs.CoordinateReferenceSystem parseWkt(java.lang.Object a0) {
        java.lang.String w = a0 != null ? a0.toString().trim() : "";
        if (w.isEmpty()) return null;
        if (!w.matches("(?s)(PROJCS|GEOGCS)\\s*\\[.*\\]")) throw new CRSException("Not a coordinate system WKT: " + w);
        return new hec.map.crs.CoordinateReferenceSystem(w);
    }
    /**
     * The conversion from one system to another: one that keeps the points as they are when either
     * is unknown or both are the same; an error when a system's projection is not one this knows.
     */
    public hec.map.crs.Transform findTransform(hec.map.crs.CoordinateReferenceSystem a0, hec.map.crs.CoordinateReferenceSystem a1, boolean a2) {
        if (a0 == null || a1 == null || a0.toWKT() == null || a1.toWKT() == null || a0.equals(a1)) return new hec.map.crs.Transform();
        return new hec.map.crs.Transform(Projection.of(a0.toWKT()), Projection.of(a1.toWKT()));
    }
}
