/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dataexchange.services.data;

public class DataStoreoracle extends hec.dataexchange.services.data.DataStore {
    public DataStoreoracle() {}
    public void setHost(java.lang.String a0) {}
    public void setSid(java.lang.String a0) {}
    public void setPort(int a0) {}
}
