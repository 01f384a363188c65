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
    public hec.map.crs.CoordinateReferenceSystem parseWkt(java.lang.Object wkt) {
        java.lang.String w = wkt != null ? wkt.toString().trim() : "";
        if (w.isEmpty()) return null;
        if (!w.matches("(?s)(PROJCS|GEOGCS)\\s*\\[.*\\]")) throw new CRSException("Not a coordinate system WKT: " + w);
        return new hec.map.crs.CoordinateReferenceSystem(w);
    }
    /**
     * The conversion from one system to another: one that keeps the points as they are when either
     * is unknown or both are the same; an error when a system's projection is not one this knows.
     */
    public hec.map.crs.Transform findTransform(hec.map.crs.CoordinateReferenceSystem from, hec.map.crs.CoordinateReferenceSystem to, boolean a2) {
        if (from == null || to == null || from.toWKT() == null || to.toWKT() == null || from.equals(to)) return new hec.map.crs.Transform();
        return new hec.map.crs.Transform(Projection.of(from.toWKT()), Projection.of(to.toWKT()));
    }
}
