/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package org.geotools.data;

public class DataStore {
    public DataStore() {}
    public java.lang.String[] getTypeNames() { return null; }
    public void dispose() {}
    public void createSchema(org.opengis.feature.simple.SimpleFeatureType a0) throws java.io.IOException {}
    public <R extends org.geotools.data.FeatureSource> R getFeatureSource(java.lang.String a0) { return null; }
    public org.geotools.data.Info getInfo() { return null; }
    public org.opengis.feature.simple.SimpleFeatureType getSchema(java.lang.String a0) throws java.io.IOException { return null; }
    public org.geotools.data.FeatureReader getFeatureReader(org.geotools.data.Query a0, org.geotools.data.Transaction a1) { return null; }
    public org.geotools.data.FeatureWriter getFeatureWriterAppend(java.lang.Object a0, org.geotools.data.Transaction a1) { return null; }
    public org.geotools.data.FeatureWriter getFeatureWriter(java.lang.String a0, java.lang.Object a1, org.geotools.data.Transaction a2) { return null; }
    public org.geotools.data.FeatureWriter getFeatureWriter(java.lang.String a0, org.geotools.data.Transaction a1) { return null; }
    public <R extends org.geotools.data.FeatureSource> R getFeatureSource() { return null; }
}
