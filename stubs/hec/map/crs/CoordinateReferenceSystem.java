/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Coordinate systems are read from their WKT (a .prj's text) and
 * points converted between them by the projection formulas (geographic, Mercator and the web
 * Pseudo-Mercator EPSG:3857, Transverse Mercator, Lambert conformal conic, Albers equal-area).
 */
package hec.map.crs;

public class CoordinateReferenceSystem extends org.opengis.referencing.crs.CoordinateReferenceSystem {
    public CoordinateReferenceSystem() {}
    public CoordinateReferenceSystem(java.lang.String a0) { super(a0); }
    public java.lang.String toWKT() { return super.toWKT(); }
    /** The first quoted name of the WKT (the PROJCS or GEOGCS name). */
    public java.lang.String getName() {
        java.lang.String w = toWKT();
        java.util.regex.Matcher m = w != null ? java.util.regex.Pattern.compile("\"([^\"]*)\"").matcher(w) : null;
        return m != null && m.find() ? m.group(1) : null;
    }
    @Override public boolean equals(java.lang.Object o) {
        return o instanceof CoordinateReferenceSystem && java.util.Objects.equals(norm(toWKT()), norm(((CoordinateReferenceSystem) o).toWKT()));
    }
    @Override public int hashCode() { return java.util.Objects.hashCode(norm(toWKT())); }
    static java.lang.String norm(java.lang.String a0) { return a0 != null ? a0.replaceAll("\\s", "") : null; }
}
