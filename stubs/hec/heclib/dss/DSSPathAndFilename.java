/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.heclib.dss;

public class DSSPathAndFilename {
    public DSSPathAndFilename() {}
    public DSSPathAndFilename(java.lang.Object a0) {}
    public java.lang.String filename() { return null; }
    public boolean isFilenameGiven() { return false; }
    public java.lang.String pathname() { return null; }
    public void setDPart(java.lang.String a0) {}
    public java.lang.String fPart() { return null; }
    public void setFPart(java.lang.String a0) {}
}
