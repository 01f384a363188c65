/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.heclib.dss;

public class HecDSSUtilities {
    public HecDSSUtilities() {}
    public int searchDSSPaths(java.lang.String a0, java.lang.String a1, java.lang.String a2, java.lang.String a3, java.lang.String a4, java.lang.String a5, java.util.Vector a6) { return 0; }
    public void close() {}
    public void setDSSFileName(java.lang.String a0) {}
    public int squeeze() { return 0; }
    public java.lang.String[] getPathnameList(boolean a0) { return null; }
    public java.lang.String[] getCatalog(boolean a0, java.lang.String a1) { return null; }
    public int copyRecordsFrom(hec.heclib.dss.HecDataManager a0, java.util.Vector a1, java.util.Vector a2) { return 0; }
    public int copyRecordsFrom(java.lang.String a0, java.util.Vector a1) { return 0; }
    public void setDSSFileName(java.lang.String a0, boolean a1, int a2) {}
}
