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
    public void setName(java.lang.String a0) { name = a0; }
    public void setCRS(org.opengis.referencing.crs.CoordinateReferenceSystem a0) { crs = a0; }
    public org.opengis.feature.simple.SimpleFeatureType buildFeatureType() {
        java.util.List<org.opengis.feature.type.AttributeDescriptor> l = new java.util.ArrayList<>();
        for (org.opengis.feature.type.AttributeDescriptor d : descriptors) {
            l.add(d.isGeometry() && d.getCoordinateReferenceSystem() == null ? org.opengis.feature.type.AttributeDescriptor.of(d.getLocalName(), d.getType(), crs) : d);
        }
        org.opengis.feature.simple.SimpleFeatureType t = new org.opengis.feature.simple.SimpleFeatureType(name, l, crs);
        descriptors.clear();
        return t;
    }
    public void add(java.lang.String a0, java.lang.Class a1) { add(a0, a1, crs); }
    public void add(java.lang.Object a0) { descriptors.add((org.opengis.feature.type.AttributeDescriptor) a0); }
    public void addAll(java.util.List a0) { for (java.lang.Object o : a0) add(o); }
    public void add(java.lang.String a0, java.lang.Class a1, org.opengis.referencing.crs.CoordinateReferenceSystem a2) {
        descriptors.add(org.opengis.feature.type.AttributeDescriptor.of(a0, new org.opengis.feature.type.AttributeType(a0, a1, nextLength), a2));
        nextLength = -1;
    }
    public SimpleFeatureTypeBuilder length(int a0) { nextLength = a0; return this; }
    public static org.opengis.feature.simple.SimpleFeatureType retype(org.opengis.feature.simple.SimpleFeatureType a0, org.opengis.referencing.crs.CoordinateReferenceSystem a1) {
        // Descriptors keep their own CRS here; GeoTools gives each geometry attribute the new one.
        return new org.opengis.feature.simple.SimpleFeatureType(a0.getTypeName(), a0.getAttributeDescriptors(), a1);
    }
}
