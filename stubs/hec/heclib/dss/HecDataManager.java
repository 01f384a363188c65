/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.heclib.dss;

public class HecDataManager extends hec.heclib.dss.HecTimeSeries {
    public HecDataManager() {}
    public HecDataManager(java.lang.String a0) {}
    public static int getDssFileVersion(java.lang.String a0) { return 0; }
    public void setDSSFileName(java.lang.String a0, boolean a1, int a2) {}
    public void open(java.lang.String a0, boolean a1, int a2) {}
    public static void setProgramName(java.lang.String a0) {}
    public int setDSSFileName(java.lang.String a0, boolean a1) { return 0; }
    public int open() { return 0; }
    public int getDssFileVersion() { return 0; }
    public void close() {}
    public int getNumberRecords() { return 0; }
    public static void closeAllFiles() {}
    public hec.heclib.dss.DSSErrorMessage getLastError() { return null; }
    public void closeDSSFile() {}
    public int recordType(java.lang.String a0) { return 0; }
    public hec.heclib.dss.HecDataManager createObject(java.lang.String a0) { return null; }
    public static void close(java.lang.String a0, boolean a1) {}
}
