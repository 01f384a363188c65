/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package org.geotools.referencing;

public class CRS {
    public CRS() {}
    public static org.opengis.referencing.crs.CoordinateReferenceSystem parseWKT(java.lang.String a0) { return null; }
    public static boolean equalsIgnoreMetadata(org.opengis.referencing.crs.CoordinateReferenceSystem a0, org.opengis.referencing.crs.CoordinateReferenceSystem a1) { return false; }
    public static org.opengis.referencing.operation.MathTransform findMathTransform(org.opengis.referencing.crs.CoordinateReferenceSystem a0, org.opengis.referencing.crs.CoordinateReferenceSystem a1) { return null; }
    public static org.opengis.referencing.operation.MathTransform findMathTransform(org.opengis.referencing.crs.CoordinateReferenceSystem a0, org.opengis.referencing.crs.CoordinateReferenceSystem a1, boolean a2) { return null; }
}
