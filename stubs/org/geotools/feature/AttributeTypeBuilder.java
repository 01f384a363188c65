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
    public void init(org.opengis.feature.type.AttributeDescriptor a0) {
        name = a0.getLocalName();
        binding = a0.getType().getBinding();
        length = a0.getType().getLength();
        crs = a0.getCoordinateReferenceSystem();
    }
    public void setBinding(java.lang.Class a0) { binding = a0; }
    public org.opengis.feature.type.AttributeDescriptor buildDescriptor(java.lang.String a0) { return buildDescriptor(a0, buildType()); }
    /**
     * Ignored here; GeoTools records whether the attribute may be null.
     */
    public void setNillable(boolean a0) {}
    public void setLength(int a0) { length = a0; }
    public void setName(java.lang.String a0) { name = a0; }
    public void setCRS(org.opengis.referencing.crs.CoordinateReferenceSystem a0) { crs = a0; }
    public org.opengis.feature.type.AttributeType buildType() { return new org.opengis.feature.type.AttributeType(name, binding, length); }
    public org.opengis.feature.type.AttributeDescriptor buildDescriptor(java.lang.String a0, org.opengis.feature.type.AttributeType a1) {
        return org.opengis.feature.type.AttributeDescriptor.of(a0, a1, crs);
    }
    public org.geotools.feature.AttributeTypeBuilder length(int a0) { length = a0; return this; }
    public org.geotools.feature.AttributeTypeBuilder name(java.lang.String a0) { name = a0; return this; }
    public org.geotools.feature.AttributeTypeBuilder binding(java.lang.Class a0) { binding = a0; return this; }
    public java.lang.Object length() { return length; }
    public boolean getString(int a0, java.lang.Object a1) { return false; }
}
