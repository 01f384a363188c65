/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dataexchange.services.data;

public class DataStore {
    public DataStore() {}
    public hec.dataexchange.services.data.DatabaseName getDatabaseName() { return null; }
    public hec.dataexchange.services.data.DataStore copy() { return null; }
    public hec.dataexchange.services.data.MappedData newMappedData(java.lang.String a0) { return null; }
    public java.lang.String getElementName() { return null; }
    public java.lang.String getUrl() { return null; }
    public hec.dataexchange.services.data.DataStoreRef getDataStoreRef() { return null; }
    public java.lang.String getId() { return null; }
    public java.lang.String getDescription() { return null; }
}
