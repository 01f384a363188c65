/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Shapefile features are read and written for real (ShapefileFormat).
 */
package org.geotools.geometry.jts;

public class ReferencedEnvelope extends com.vividsolutions.jts.geom.Envelope {
    private org.opengis.referencing.crs.CoordinateReferenceSystem crs;
    public ReferencedEnvelope() {}
    public ReferencedEnvelope(com.vividsolutions.jts.geom.Envelope envelope, org.opengis.referencing.crs.CoordinateReferenceSystem coordinateReferenceSystem) { super(envelope); crs = coordinateReferenceSystem; }
    public org.opengis.referencing.crs.CoordinateReferenceSystem getCoordinateReferenceSystem() { return crs; }
}
