/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A DSS file data store: its file's path.
 */
package hec.dataexchange.services.data;

public class DataStoreFile extends hec.dataexchange.services.data.DataStore {
    private java.lang.String dssFilePath;
    public DataStoreFile() {}
    public java.lang.String getDssFilePath() { return dssFilePath; }
    public void setDssFilePath(java.lang.String dssFilePath) { this.dssFilePath = dssFilePath; }
}
