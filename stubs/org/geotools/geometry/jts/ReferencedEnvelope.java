/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Shapefile features are read and written for real (ShapefileFormat).
 */
package org.geotools.geometry.jts;

public class ReferencedEnvelope extends com.vividsolutions.jts.geom.Envelope {
    private org.opengis.referencing.crs.CoordinateReferenceSystem crs;
    public ReferencedEnvelope() {}
    public ReferencedEnvelope(com.vividsolutions.jts.geom.Envelope a0, org.opengis.referencing.crs.CoordinateReferenceSystem a1) { super(a0); crs = a1; }
    public org.opengis.referencing.crs.CoordinateReferenceSystem getCoordinateReferenceSystem() { return crs; }
}
