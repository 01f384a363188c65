/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package org.geotools.data.shapefile;

public class ShapefileDataStore extends org.geotools.data.DataStore {
    public ShapefileDataStore() {}
    public ShapefileDataStore(java.net.URL a0) {}
    public java.lang.String[] getTypeNames() { return null; }
    public <R> R getFeatureSource(java.lang.Object a0) { return null; }
    public org.opengis.feature.simple.SimpleFeatureType getSchema() { return null; }
    public void createSchema(org.opengis.feature.simple.SimpleFeatureType a0) throws java.io.IOException {}
    public void dispose() {}
    public org.geotools.data.FeatureReader getFeatureReader() { return null; }
    public org.geotools.data.FeatureWriter getFeatureWriter(org.geotools.data.Transaction a0) { return null; }
    public int getCount(org.geotools.data.Query a0) { return 0; }
    public org.geotools.data.FeatureWriter getFeatureWriter(java.lang.Object a0, org.geotools.data.Transaction a1) { return null; }
}
