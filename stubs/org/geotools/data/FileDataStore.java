/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Shapefile features are read and written for real (ShapefileFormat).
 */
package org.geotools.data;

public class FileDataStore extends org.geotools.data.DataStore {
    public FileDataStore() {}
    public org.geotools.data.simple.SimpleFeatureSource getFeatureSource() { return new org.geotools.data.simple.SimpleFeatureSource(this); }
    public org.geotools.data.FeatureWriter getFeatureWriter(org.geotools.data.Transaction a0) { return new org.geotools.data.FeatureWriter(this, false); }
}
