/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The "dssfile" data store: a DSS file store.
 */
package hec.dataexchange.services.data;

public class DataStoredssfile extends hec.dataexchange.services.data.DataStoreFile {
    public DataStoredssfile() {}
}
