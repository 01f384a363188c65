/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dataexchange.services.data;

public class DataStoreNetwork extends hec.dataexchange.services.data.DataStoreGridFiles {
    private java.lang.Object host;
    private java.lang.Object port;
    public DataStoreNetwork() {}
    public void setPort(java.lang.Object port) { this.port = port; }
    public void setHost(java.lang.Object host) { this.host = host; }
    public java.lang.Object getHost() { return host; }
    public java.lang.Object getPort() { return port; }
}
