/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.geotools.datastore.datastorerepository;

public class DataStoreRepository {
    public DataStoreRepository() {}
    public static hec.geotools.datastore.datastorerepository.DataStoreRepository getDefault() { return null; }
    public void closeDataStore(org.geotools.data.DataStore a0) {}
    public org.geotools.data.DataStore getDataStore(java.net.URL a0) { return null; }
    public void addDataStoreRepositoryListener(hec.geotools.datastore.datastorerepository.DataStoreRepository.DataStoreRepositoryListener a0) {}

    public interface DataStoreRepositoryListener {
        public default void dataStoreClosed(org.geotools.data.DataStore a0) {}
    }
}
