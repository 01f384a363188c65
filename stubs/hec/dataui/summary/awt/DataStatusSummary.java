/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dataui.summary.awt;

public class DataStatusSummary extends javax.swing.JFrame {
    public DataStatusSummary() {}
    public DataStatusSummary(java.lang.Object a0, java.util.TimeZone a1, hec.db.DataAccessFactory a2, int a3, hec.io.DssManagerBridge a4, hec.io.DssManagerBridge a5) {}
    public hec.heclib.util.HecTime getStartTime() { return null; }
    public hec.heclib.util.HecTime getEndTime() { return null; }
    public static void setShowRetainTimeWindow(boolean a0) {}
    public void updateTimeWindow(hec.heclib.util.HecTime a0, hec.heclib.util.HecTime a1) {}
    public void setPreferences(java.util.prefs.Preferences a0) {}
    public void setIconQualityInformation(java.lang.String a0) {}
    public void setNoReportHours(java.lang.Double a0) {}
    public void setEditable(boolean a0) {}
    public void setLocalDataListFile(boolean a0) {}
    public void setLocation(int a0, int a1) {}
    public void setVisible(boolean a0) {}
    public java.lang.Object getClientTimeZone() { return null; }
    public void setFileOpener(java.lang.Object a0) {}
}
