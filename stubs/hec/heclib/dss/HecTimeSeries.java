/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.heclib.dss;

public class HecTimeSeries {
    public HecTimeSeries() {}
    public void setRetrieveAllTimes(boolean a0) {}
    public int setPathname(java.lang.String a0) { return 0; }
    public int read(hec.io.TimeSeriesContainer a0, boolean a1) { return 0; }
    public void setTimeWindow(hec.heclib.util.HecTime a0, hec.heclib.util.HecTime a1) {}
    public void close() {}
    public int setDSSFileName(java.lang.String a0, boolean a1) { return 0; }
    public void setDSSFileName(java.lang.Object a0) {}
    public java.lang.Object DSSFileName() { return null; }
    public double pathname() { return 0d; }
    public int write(java.lang.Object a0) { return 0; }
    public void setStartTime(hec.heclib.util.HecTime a0) {}
    public void setEndTime(hec.heclib.util.HecTime a0) {}
    public void clear() {}
    public static int getIntervalFromEPart(java.lang.String a0) { return 0; }
    public static java.util.Vector getListOfEParts() { return null; }
}
