/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Shapefile features are read and written for real (ShapefileFormat).
 */
package org.geotools.feature;

/** Builds attribute types and descriptors from a name, binding and length. */
public class AttributeTypeBuilder {
    private java.lang.String name;
    private java.lang.Class binding = java.lang.String.class;
    private int length = -1;
    private org.opengis.referencing.crs.CoordinateReferenceSystem crs;
    public AttributeTypeBuilder() {}
    public void init(org.opengis.feature.type.AttributeDescriptor descriptor) {
        name = descriptor.getLocalName();
        binding = descriptor.getType().getBinding();
        length = descriptor.getType().getLength();
        crs = descriptor.getCoordinateReferenceSystem();
    }
    public void setBinding(java.lang.Class bindingClass) { binding = bindingClass; }
    public org.opengis.feature.type.AttributeDescriptor buildDescriptor(java.lang.String attributeName) { return buildDescriptor(attributeName, buildType()); }
    /**
     * Ignored, where GeoTools records the flag for the descriptor it builds next.
     */
    public void setNillable(boolean a0) {}
    public void setLength(int attributeLength) { length = attributeLength; }
    public void setName(java.lang.String attributeName) { name = attributeName; }
    public void setCRS(org.opengis.referencing.crs.CoordinateReferenceSystem coordinateReferenceSystem) { crs = coordinateReferenceSystem; }
    public org.opengis.feature.type.AttributeType buildType() { return new org.opengis.feature.type.AttributeType(name, binding, length); }
    public org.opengis.feature.type.AttributeDescriptor buildDescriptor(java.lang.String attributeName, org.opengis.feature.type.AttributeType type) {
        return org.opengis.feature.type.AttributeDescriptor.of(attributeName, type, crs);
    }
    public org.geotools.feature.AttributeTypeBuilder length(int attributeLength) { length = attributeLength; return this; }
    public org.geotools.feature.AttributeTypeBuilder name(java.lang.String attributeName) { name = attributeName; return this; }
    public org.geotools.feature.AttributeTypeBuilder binding(java.lang.Class bindingClass) { binding = bindingClass; return this; }
    public java.lang.Object length() { return length; }
    public boolean getString(int a0, java.lang.Object a1) { return false; }
}
