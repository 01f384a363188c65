/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Shapefile features are read and written for real (ShapefileFormat).
 */
package org.geotools.data;

public class FeatureReader<T, U> {
    private org.opengis.feature.simple.SimpleFeatureType type;
    private java.util.Iterator<org.opengis.feature.simple.SimpleFeature> it = java.util.Collections.emptyIterator();
    public FeatureReader() {}
    public FeatureReader(org.opengis.feature.simple.SimpleFeatureType featureType, java.util.List<org.opengis.feature.simple.SimpleFeature> features) { type = featureType; it = features.iterator(); }
    public boolean hasNext() { return it.hasNext(); }
    public U next() { return (U) it.next(); }
    /**
     * Does nothing here, where a GeoTools reader releases what it reads from.
     */
    public void close() {}
    public org.opengis.feature.type.FeatureType getFeatureType() { return type != null ? new org.opengis.feature.type.FeatureType(type) : null; }
}
