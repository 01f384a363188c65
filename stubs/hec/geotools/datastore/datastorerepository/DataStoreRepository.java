/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Hands out the shapefile store of a URL (one per URL while open).
 */
package hec.geotools.datastore.datastorerepository;

public class DataStoreRepository {
    private static final DataStoreRepository DEFAULT = new DataStoreRepository();
    private final java.util.Map<java.lang.String, org.geotools.data.DataStore> stores = new java.util.HashMap<>();
    private final java.util.List<DataStoreRepositoryListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    public DataStoreRepository() {}
    public static hec.geotools.datastore.datastorerepository.DataStoreRepository getDefault() { return DEFAULT; }
    public synchronized void closeDataStore(org.geotools.data.DataStore store) {
        if (store == null) return;
        stores.values().remove(store);
        store.dispose();
        for (DataStoreRepositoryListener l : listeners) l.dataStoreClosed(store);
    }
    public synchronized org.geotools.data.DataStore getDataStore(java.net.URL url) {
        org.geotools.data.DataStore ds = stores.get(url.toString());
        if (ds == null) {
            java.util.Map<java.lang.String, java.lang.Object> params = new java.util.HashMap<>();
            params.put("url", url);
            try {
                ds = org.geotools.data.DataStoreFinder.getDataStore(params);
            } catch (java.io.IOException ex) {
                ds = null;
            }
            if (ds != null) stores.put(url.toString(), ds);
        }
        return ds;
    }
    public void addDataStoreRepositoryListener(hec.geotools.datastore.datastorerepository.DataStoreRepository.DataStoreRepositoryListener listener) { if (listener != null) listeners.add(listener); }
    public interface DataStoreRepositoryListener {
        public default void dataStoreClosed(org.geotools.data.DataStore a0) {}
    }
}
