/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Shapefile features are read and written for real (ShapefileFormat).
 */
package org.geotools.feature.simple;

public class SimpleFeatureTypeBuilder {
    private java.lang.String name = "";
    private org.opengis.referencing.crs.CoordinateReferenceSystem crs;
    private final java.util.List<org.opengis.feature.type.AttributeDescriptor> descriptors = new java.util.ArrayList<>();
    private int nextLength = -1;
    public SimpleFeatureTypeBuilder() {}
    public void setName(java.lang.String typeName) { name = typeName; }
    public void setCRS(org.opengis.referencing.crs.CoordinateReferenceSystem coordinateReferenceSystem) { crs = coordinateReferenceSystem; }
    public org.opengis.feature.simple.SimpleFeatureType buildFeatureType() {
        java.util.List<org.opengis.feature.type.AttributeDescriptor> l = new java.util.ArrayList<>();
        for (org.opengis.feature.type.AttributeDescriptor d : descriptors) {
            l.add(d.isGeometry() && d.getCoordinateReferenceSystem() == null ? org.opengis.feature.type.AttributeDescriptor.of(d.getLocalName(), d.getType(), crs) : d);
        }
        org.opengis.feature.simple.SimpleFeatureType t = new org.opengis.feature.simple.SimpleFeatureType(name, l, crs);
        descriptors.clear();
        return t;
    }
    public void add(java.lang.String attributeName, java.lang.Class binding) { add(attributeName, binding, crs); }
    public void add(java.lang.Object descriptor) { descriptors.add((org.opengis.feature.type.AttributeDescriptor) descriptor); }
    public void addAll(java.util.List descriptorList) { for (java.lang.Object o : descriptorList) add(o); }
    public void add(java.lang.String attributeName, java.lang.Class binding, org.opengis.referencing.crs.CoordinateReferenceSystem coordinateReferenceSystem) {
        descriptors.add(org.opengis.feature.type.AttributeDescriptor.of(attributeName, new org.opengis.feature.type.AttributeType(attributeName, binding, nextLength), coordinateReferenceSystem));
        nextLength = -1;
    }
    public SimpleFeatureTypeBuilder length(int length) { nextLength = length; return this; }
    public static org.opengis.feature.simple.SimpleFeatureType retype(org.opengis.feature.simple.SimpleFeatureType original, org.opengis.referencing.crs.CoordinateReferenceSystem coordinateReferenceSystem) {
        // Only the type's CRS changes and the descriptors are passed on unchanged, where GeoTools
        // also gives the geometry attributes the new CRS.
        return new org.opengis.feature.simple.SimpleFeatureType(original.getTypeName(), original.getAttributeDescriptors(), coordinateReferenceSystem);
    }
}
