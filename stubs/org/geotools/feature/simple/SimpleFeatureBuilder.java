/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Shapefile features are read and written for real (ShapefileFormat).
 */
package org.geotools.feature.simple;

/** Collects values in column order and builds a feature of its type from them. */
public class SimpleFeatureBuilder {
    private org.opengis.feature.simple.SimpleFeatureType type;
    private final java.util.List<java.lang.Object> values = new java.util.ArrayList<>();
    private static long nextId = 1;
    public SimpleFeatureBuilder() {}
    public SimpleFeatureBuilder(org.opengis.feature.simple.SimpleFeatureType featureType) { type = featureType; }
    public org.opengis.feature.simple.SimpleFeature buildFeature(java.lang.Object featureId) {
        // A null ID becomes the type name, ".new" and a counter shared by all builders, where
        // GeoTools generates a "fid-" style ID.
        java.lang.String id = featureId != null ? featureId.toString() : type.getTypeName() + ".new" + (nextId++);
        org.opengis.feature.simple.SimpleFeature f = new org.opengis.feature.simple.SimpleFeature(type, values.toArray(), id);
        values.clear();
        return f;
    }
    public void add(java.lang.Object value) { values.add(value); }
    public void addAll(java.util.List valueList) { values.addAll(valueList); }
}
