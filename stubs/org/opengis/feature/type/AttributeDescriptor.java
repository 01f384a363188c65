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
    public AttributeDescriptor(java.lang.String localName, org.opengis.feature.type.AttributeType attributeType, org.opengis.referencing.crs.CoordinateReferenceSystem coordinateReferenceSystem) { name = new Name(localName); type = attributeType != null ? attributeType : new AttributeType(localName, java.lang.Object.class, -1); crs = coordinateReferenceSystem; }
    /** The descriptor for a column: a GeometryDescriptor when its binding is a JTS geometry. */
    public static AttributeDescriptor of(java.lang.String localName, org.opengis.feature.type.AttributeType attributeType, org.opengis.referencing.crs.CoordinateReferenceSystem coordinateReferenceSystem) {
        return attributeType != null && com.vividsolutions.jts.geom.Geometry.class.isAssignableFrom(attributeType.getBinding()) ? new GeometryDescriptor(localName, attributeType, coordinateReferenceSystem) : new AttributeDescriptor(localName, attributeType, coordinateReferenceSystem);
    }
    public org.opengis.feature.type.AttributeType getType() { return type; }
    public org.opengis.feature.type.Name getName() { return name; }
    public java.lang.String getLocalName() { return name.getLocalPart(); }
    public org.opengis.referencing.crs.CoordinateReferenceSystem getCoordinateReferenceSystem() { return crs; }
    public boolean isGeometry() { return this instanceof GeometryDescriptor; }
}
