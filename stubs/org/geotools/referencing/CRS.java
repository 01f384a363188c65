/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package org.geotools.referencing;

public class CRS {
    public CRS() {}
    /** The coordinate system a WKT text (a .prj's content) names. */
    public static org.opengis.referencing.crs.CoordinateReferenceSystem parseWKT(java.lang.String wkt) throws org.opengis.referencing.FactoryException {
        if (wkt == null || !wkt.trim().matches("(?s)[A-Z_]+\\[.*\\]")) throw new org.opengis.referencing.FactoryException();
        return new org.opengis.referencing.crs.CoordinateReferenceSystem(wkt.trim());
    }
    public static boolean equalsIgnoreMetadata(org.opengis.referencing.crs.CoordinateReferenceSystem first, org.opengis.referencing.crs.CoordinateReferenceSystem second) {
        // Compares WKT text without whitespace, so equal systems written with other names differ,
        // unlike GeoTools.
        return first == second || first != null && second != null && first.toWKT() != null && second.toWKT() != null && first.toWKT().replaceAll("\\s", "").equals(second.toWKT().replaceAll("\\s", ""));
    }
    /**
     * Always null here, while GeoTools finds the transform or throws FactoryException.
     */
    public static org.opengis.referencing.operation.MathTransform findMathTransform(org.opengis.referencing.crs.CoordinateReferenceSystem a0, org.opengis.referencing.crs.CoordinateReferenceSystem a1) { return null; }
    public static org.opengis.referencing.operation.MathTransform findMathTransform(org.opengis.referencing.crs.CoordinateReferenceSystem a0, org.opengis.referencing.crs.CoordinateReferenceSystem a1, boolean a2) { return null; }
}
