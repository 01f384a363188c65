/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Shapefile features are read and written for real (ShapefileFormat).
 */
package org.opengis.feature.type;

/** The geometry column of a feature type (its binding a JTS class). */
public class GeometryDescriptor extends org.opengis.feature.type.AttributeDescriptor {
    public GeometryDescriptor() {}
    public GeometryDescriptor(java.lang.String localName, org.opengis.feature.type.AttributeType attributeType, org.opengis.referencing.crs.CoordinateReferenceSystem coordinateReferenceSystem) { super(localName, attributeType, coordinateReferenceSystem); }
}
