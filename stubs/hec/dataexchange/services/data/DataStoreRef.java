/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dataexchange.services.data;

public class DataStoreRef {
    public DataStoreRef() {}
    public java.lang.String getId() { return null; }
    public void setStoreRule(java.lang.String a0, java.lang.String a1) {}
    public java.lang.String getStoreRule(java.lang.String a0) { return null; }
}
