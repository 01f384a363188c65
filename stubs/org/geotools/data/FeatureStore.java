/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. A writable feature source (a shapefile's): features added, or
 * removed by id, are written to its file at once.
 */
package org.geotools.data;

public class FeatureStore<T, U> extends org.geotools.data.store.ContentFeatureSource {
    public FeatureStore() {}
    public FeatureStore(org.geotools.data.DataStore dataStore) { super(dataStore); }
    public void setTransaction(org.geotools.data.Transaction transaction) { super.setTransaction(transaction); }
    /** Takes the features with those ids out of the store's file. */
    public void removeFeatures(org.opengis.filter.Id ids) throws java.io.IOException {
        java.util.List<org.opengis.feature.simple.SimpleFeature> l = all();
        l.removeIf(ids::evaluate);
        // Writes the file at once even under a transaction, where GeoTools waits for the commit.
        store.writeFeatures(l);
    }
}
