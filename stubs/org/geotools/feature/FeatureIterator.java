/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Shapefile features are read and written for real (ShapefileFormat).
 */
package org.geotools.feature;

public class FeatureIterator<T> extends org.geotools.data.simple.SimpleFeatureIterator {
    public FeatureIterator() {}
    public FeatureIterator(java.util.Iterator<org.opengis.feature.simple.SimpleFeature> iterator) { super(iterator); }
    public boolean hasNext() { return super.hasNext(); }
    public void close() {}
}
