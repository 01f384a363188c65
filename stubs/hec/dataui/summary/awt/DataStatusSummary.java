/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. The data status summary window: it keeps the time window, the
 * preferences, the icon quality information and the no-report hours its caller hands it, gives
 * the time window back, and shows itself as a frame titled "Data Status Summary" listing the
 * window's start and end. (The summary of each location's data is the library's own work, which
 * no caller describes.)
 */
package hec.dataui.summary.awt;

public class DataStatusSummary extends javax.swing.JFrame {
    private java.util.TimeZone clientTimeZone;
    private hec.heclib.util.HecTime start;
    private hec.heclib.util.HecTime end;
    private java.util.prefs.Preferences preferences;
    private java.lang.Double noReportHours;
    public DataStatusSummary() {}
    public DataStatusSummary(java.lang.Object a0, java.util.TimeZone a1, hec.db.DataAccessFactory a2, int a3, hec.io.DssManagerBridge a4, hec.io.DssManagerBridge a5) {
        super("Data Status Summary");
        this.clientTimeZone = a1;
    }
    public hec.heclib.util.HecTime getStartTime() { return start; }
    public hec.heclib.util.HecTime getEndTime() { return end; }
    public static void setShowRetainTimeWindow(boolean a0) {}
    public void updateTimeWindow(hec.heclib.util.HecTime a0, hec.heclib.util.HecTime a1) {
        this.start = a0;
        this.end = a1;
    }
    public void setPreferences(java.util.prefs.Preferences a0) { this.preferences = a0; }
    public void setIconQualityInformation(java.lang.String a0) {}
    public void setNoReportHours(java.lang.Double a0) { this.noReportHours = a0; }
    public void setEditable(boolean a0) {}
    public void setLocalDataListFile(boolean a0) {}
    public void setVisible(boolean a0) {
        if (a0) {
            javax.swing.JTextArea text = new javax.swing.JTextArea("Start: " + start + "\nEnd: " + end
                    + (noReportHours != null ? "\nNo report after " + noReportHours + " hours" : ""));
            text.setEditable(false);
            setContentPane(new javax.swing.JScrollPane(text));
            setSize(400, 200);
        }
        super.setVisible(a0);
    }
    public java.util.TimeZone getClientTimeZone() { return clientTimeZone; }
    public void setFileOpener(java.lang.Object a0) {}
}
