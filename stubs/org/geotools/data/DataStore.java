/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Shapefile features are read and written for real (ShapefileFormat).
 */
package org.geotools.data;

/** A store of features of one or more types; the shapefile store is the one this project makes. */
public class DataStore {
    public DataStore() {}
    public java.lang.String[] getTypeNames() { return new java.lang.String[0]; }
    public void dispose() {}
    public void createSchema(org.opengis.feature.simple.SimpleFeatureType a0) throws java.io.IOException {}
    /** The features of the store's type (read when asked). */
    public java.util.List<org.opengis.feature.simple.SimpleFeature> readFeatures() throws java.io.IOException { return new java.util.ArrayList<>(); }
    /** Replaces the store's features. */
    public void writeFeatures(java.util.List<org.opengis.feature.simple.SimpleFeature> a0) throws java.io.IOException {}
    public org.opengis.feature.simple.SimpleFeatureType getSchema() throws java.io.IOException { return null; }
    public <R extends org.geotools.data.FeatureSource> R getFeatureSource(java.lang.String a0) { return (R) new org.geotools.data.simple.SimpleFeatureSource(this); }
    public org.geotools.data.Info getInfo() { return new org.geotools.data.Info(); }
    public org.opengis.feature.simple.SimpleFeatureType getSchema(java.lang.String a0) throws java.io.IOException { return getSchema(); }
    public org.geotools.data.FeatureReader getFeatureReader(org.geotools.data.Query a0, org.geotools.data.Transaction a1) {
        try {
            return new org.geotools.data.FeatureReader(getSchema(), org.geotools.data.simple.SimpleFeatureSource.filter(readFeatures(), a0 != null ? a0.getFilter() : null));
        } catch (java.io.IOException ex) {
            throw new java.io.UncheckedIOException(ex);
        }
    }
    public org.geotools.data.FeatureWriter getFeatureWriterAppend(java.lang.Object a0, org.geotools.data.Transaction a1) { return new org.geotools.data.FeatureWriter(this, true); }
    public org.geotools.data.FeatureWriter getFeatureWriter(java.lang.String a0, java.lang.Object a1, org.geotools.data.Transaction a2) { return new org.geotools.data.FeatureWriter(this, false, a1); }
    public org.geotools.data.FeatureWriter getFeatureWriter(java.lang.String a0, org.geotools.data.Transaction a1) { return new org.geotools.data.FeatureWriter(this, false); }
    public <R extends org.geotools.data.FeatureSource> R getFeatureSource() { return (R) new org.geotools.data.simple.SimpleFeatureSource(this); }
}
