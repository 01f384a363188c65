/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Shapefile features are read and written for real (ShapefileFormat).
 */
package org.geotools.data.simple;

public class SimpleFeatureStore extends org.geotools.data.FeatureSource {
    private java.lang.Object transaction;
    public SimpleFeatureStore() {}
    public SimpleFeatureStore(org.geotools.data.DataStore dataStore) { super(dataStore); }
    /**
     * The transaction is only stored, where GeoTools routes the store's changes through it.
     */
    public void setTransaction(java.lang.Object newTransaction) { transaction = newTransaction; }
    /** Adds the features to the store's file (each written at once: there is no rollback). */
    public void addFeatures(org.geotools.data.collection.ListFeatureCollection collection) throws java.io.IOException {
        java.util.List<org.opengis.feature.simple.SimpleFeature> l = all();
        l.addAll(collection.list());
        store.writeFeatures(l);
    }
}
