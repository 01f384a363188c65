/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dataexchange.services.data;

public class DataStoreGridFiles extends hec.dataexchange.services.data.DataStore {
    private java.lang.String id;
    public DataStoreGridFiles() {}
    public void setParameter(java.lang.String a0) {}
    public java.lang.String getUrl() { return null; }
    public void setId(java.lang.String id) { this.id = id; }
    public void setDescription(java.lang.String a0) {}
    public void setDirectory(java.lang.String a0) {}
    public java.lang.String getId() { return id; }
    public java.lang.Object getParameter() { return null; }
}
