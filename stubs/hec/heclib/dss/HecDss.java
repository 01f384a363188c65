/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.heclib.dss;

public class HecDss {
    public HecDss() {}
    public static hec.heclib.dss.HecDss open(java.lang.String a0, boolean a1, boolean a2) { return null; }
    public hec.heclib.dss.CombinedDataManager getDataManager() { return null; }
    public void close() {}
    public static hec.heclib.dss.HecDss open(java.lang.String a0, boolean a1) { return null; }
    public java.util.Vector getCatalogedPathnames(java.lang.String a0) { return null; }
}
