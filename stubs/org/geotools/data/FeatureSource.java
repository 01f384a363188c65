/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Shapefile features are read and written for real (ShapefileFormat).
 */
package org.geotools.data;

/** The features of a store, all or those a filter takes. */
public class FeatureSource<T, U> {
    protected org.geotools.data.DataStore store;
    public FeatureSource() {}
    public FeatureSource(org.geotools.data.DataStore dataStore) { store = dataStore; }
    public org.geotools.data.DataStore getDataStore() { return store; }
    protected java.util.List<org.opengis.feature.simple.SimpleFeature> all() throws java.io.IOException {
        return store != null ? store.readFeatures() : new java.util.ArrayList<>();
    }
    protected org.opengis.feature.simple.SimpleFeatureType schema() throws java.io.IOException {
        return store != null ? store.getSchema() : null;
    }
    public org.geotools.geometry.jts.ReferencedEnvelope getBounds() {
        try {
            return new org.geotools.data.simple.SimpleFeatureCollection(schema(), all()).getBounds();
        } catch (java.io.IOException ex) {
            // Null on a read failure here, where GeoTools throws the IOException.
            return null;
        }
    }
    public <R extends org.geotools.feature.FeatureCollection> R getFeatures() throws java.io.IOException {
        return (R) new org.geotools.feature.FeatureCollection(schema(), all());
    }
    public org.geotools.feature.FeatureCollection<T, U> getFeatures(org.opengis.filter.Filter filter) {
        try {
            return new org.geotools.feature.FeatureCollection(schema(), org.geotools.data.simple.SimpleFeatureSource.filter(all(), filter));
        } catch (java.io.IOException ex) {
            throw new java.io.UncheckedIOException(ex);
        }
    }
    /**
     * Always counts the filtered features here, where GeoTools may return -1 when a count is
     * costly.
     */
    public int getCount(org.geotools.data.Query query) { return getFeatures(query != null ? query.getFilter() : null).size(); }
}
