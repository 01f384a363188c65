/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Shapefile features are read and written for real (ShapefileFormat).
 */
package org.opengis.feature.type;

/** A feature type's column: its name and type (binding and width). */
public class AttributeDescriptor {
    private org.opengis.feature.type.Name name = new Name("");
    private org.opengis.feature.type.AttributeType type = new AttributeType();
    private org.opengis.referencing.crs.CoordinateReferenceSystem crs;
    public AttributeDescriptor() {}
    public AttributeDescriptor(java.lang.String a0, org.opengis.feature.type.AttributeType a1, org.opengis.referencing.crs.CoordinateReferenceSystem a2) { name = new Name(a0); type = a1 != null ? a1 : new AttributeType(a0, java.lang.Object.class, -1); crs = a2; }
    /** The descriptor for a column: a GeometryDescriptor when its binding is a JTS geometry. */
    public static AttributeDescriptor of(java.lang.String a0, org.opengis.feature.type.AttributeType a1, org.opengis.referencing.crs.CoordinateReferenceSystem a2) {
        return a1 != null && com.vividsolutions.jts.geom.Geometry.class.isAssignableFrom(a1.getBinding()) ? new GeometryDescriptor(a0, a1, a2) : new AttributeDescriptor(a0, a1, a2);
    }
    public org.opengis.feature.type.AttributeType getType() { return type; }
    public org.opengis.feature.type.Name getName() { return name; }
    public java.lang.String getLocalName() { return name.getLocalPart(); }
    public org.opengis.referencing.crs.CoordinateReferenceSystem getCoordinateReferenceSystem() { return crs; }
    public boolean isGeometry() { return this instanceof GeometryDescriptor; }
}
