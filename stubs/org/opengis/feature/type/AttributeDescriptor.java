/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Shapefile features are read and written for real (ShapefileFormat).
 */
package org.opengis.feature.type;

public class AttributeDescriptor extends org.opengis.feature.type.GeometryDescriptor {
    public AttributeDescriptor() {}
    public AttributeDescriptor(java.lang.String a0, org.opengis.feature.type.AttributeType a1, org.opengis.referencing.crs.CoordinateReferenceSystem a2) { super(a0, a1, a2); }
    public org.opengis.feature.type.Name getName() { return super.getName(); }
    public java.lang.String getLocalName() { return super.getLocalName(); }
}
