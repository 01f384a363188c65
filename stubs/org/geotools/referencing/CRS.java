/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package org.geotools.referencing;

public class CRS {
    public CRS() {}
    /** The coordinate system a WKT text (a .prj's content) names. */
    public static org.opengis.referencing.crs.CoordinateReferenceSystem parseWKT(java.lang.String a0) throws org.opengis.referencing.FactoryException {
        // Only the text's outer form is checked here; GeoTools parses the whole WKT.
        if (a0 == null || !a0.trim().matches("(?s)[A-Z_]+\\[.*\\]")) throw new org.opengis.referencing.FactoryException();
        return new org.opengis.referencing.crs.CoordinateReferenceSystem(a0.trim());
    }
    public static boolean equalsIgnoreMetadata(org.opengis.referencing.crs.CoordinateReferenceSystem a0, org.opengis.referencing.crs.CoordinateReferenceSystem a1) {
        return a0 == a1 || a0 != null && a1 != null && a0.toWKT() != null && a1.toWKT() != null && a0.toWKT().replaceAll("\\s", "").equals(a1.toWKT().replaceAll("\\s", ""));
    }
    /**
     * Null here; GeoTools gives a transform or throws FactoryException.
     */
    public static org.opengis.referencing.operation.MathTransform findMathTransform(org.opengis.referencing.crs.CoordinateReferenceSystem a0, org.opengis.referencing.crs.CoordinateReferenceSystem a1) { return null; }
    public static org.opengis.referencing.operation.MathTransform findMathTransform(org.opengis.referencing.crs.CoordinateReferenceSystem a0, org.opengis.referencing.crs.CoordinateReferenceSystem a1, boolean a2) { return null; }
}
