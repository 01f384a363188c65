/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Shapefile features are read and written for real (ShapefileFormat).
 */
package org.opengis.filter.identity;

/**
 * An interface in GeoAPI; here a class built straight from the id text.
 */
public class FeatureId {
    private java.lang.String id;
    public FeatureId() {}
    public FeatureId(java.lang.String featureId) { id = featureId; }
    public java.lang.String getID() { return id; }
    public boolean matches(java.lang.Object object) { return object instanceof org.opengis.feature.simple.SimpleFeature && id != null && id.equals(((org.opengis.feature.simple.SimpleFeature) object).getID()); }
    @Override public java.lang.String toString() { return id; }
}
