/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Shapefile features are read and written for real (ShapefileFormat).
 */
package org.opengis.referencing.crs;

/** A coordinate system as its WKT text (a .prj's content). */
public class CoordinateReferenceSystem {
    private java.lang.String wkt;
    public CoordinateReferenceSystem() {}
    public CoordinateReferenceSystem(java.lang.String wellKnownText) { wkt = wellKnownText; }
    /**
     * Returns the stored text, or null after the no-argument constructor, where GeoAPI throws
     * UnsupportedOperationException when no WKT can be formed.
     */
    public java.lang.String toWKT() { return wkt; }
    @Override public java.lang.String toString() { return wkt; }
}
