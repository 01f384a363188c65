/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dataexchange.services.data;

public class DataStoredssfilemanager extends hec.dataexchange.services.data.DataStore {
    private java.lang.Object port;
    private java.lang.Object host;
    private java.lang.String dssFilePath;
    public DataStoredssfilemanager() {}
    public void setDssFilePath(java.lang.String dssFilePath) { this.dssFilePath = dssFilePath; }
    public java.lang.Object getPort() { return port; }
    public java.lang.Object getHost() { return host; }
    public java.lang.String getDssFilePath() { return dssFilePath; }
    public void setHost(java.lang.Object host) { this.host = host; }
    public void setPort(java.lang.Object port) { this.port = port; }
}
