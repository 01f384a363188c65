/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Shapefile features are read and written for real (ShapefileFormat).
 */
package org.geotools.data.simple;

public class SimpleFeatureIterator implements java.lang.AutoCloseable {
    protected java.util.Iterator<org.opengis.feature.simple.SimpleFeature> it;
    public SimpleFeatureIterator() { it = java.util.Collections.emptyIterator(); }
    public SimpleFeatureIterator(java.util.Iterator<org.opengis.feature.simple.SimpleFeature> iterator) { it = iterator; }
    public boolean hasNext() { return it.hasNext(); }
    /**
     * Does nothing, where GeoTools iterators close their underlying reader here.
     */
    public void close() {}
    public org.opengis.feature.simple.SimpleFeature next() { return it.next(); }
}
