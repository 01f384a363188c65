/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.heclib.dss;

public class DataReference {
    private java.lang.String filename;
    public DataReference() {}
    public DataReference(java.lang.String a0, java.lang.String a1) {}
    public java.lang.String getPath() { return null; }
    public java.lang.String getFilename() { return filename; }
    public hec.heclib.dss.Pathname pathname() { return null; }
    public hec.heclib.dss.DSSPathname getDSSPathname() { return null; }
    public boolean isaCollection() { return false; }
    public java.util.Vector getDataReferenceCollection() { return null; }
    public java.lang.String getPathname() { return null; }
    public hec.heclib.dss.Host getHost() { return null; }
    public hec.heclib.dss.Port getPort() { return null; }
    public void setFilename(java.lang.String a0) { this.filename = a0; }
}
