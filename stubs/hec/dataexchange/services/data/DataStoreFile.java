/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dataexchange.services.data;

public class DataStoreFile extends hec.dataexchange.services.data.DataStore {
    private java.lang.String dssFilePath;
    public DataStoreFile() {}
    public java.lang.String getDssFilePath() { return dssFilePath; }
    public void setDssFilePath(java.lang.String a0) { this.dssFilePath = a0; }
    public void setId(java.lang.String a0) {}
    public hec.dataexchange.services.data.DataStoreRef getDataStoreRef() { return null; }
}
