/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. The data status summary window: it keeps the time window, the
 * preferences, the icon quality information and the no-report hours its caller hands it, gives
 * the time window back, and shows itself as a frame titled "Data Status Summary" with the
 * window's start and end above a table of the locations: each icon of the icon files (*.icons)
 * in its data list folder (the preferences' "defaultDir") with each of its DSS data sets, read
 * through the DSS manager handed to it over the window (getStartTime to getEndTime): the number
 * of values, the last value and its time, and the status: Missing (no value), No Report (the
 * last value is older than the no-report hours before the window's end) or OK.
 */
package hec.dataui.summary.awt;

public class DataStatusSummary extends javax.swing.JFrame {
    private java.util.TimeZone clientTimeZone;
    private hec.heclib.util.HecTime start;
    private hec.heclib.util.HecTime end;
    private java.util.prefs.Preferences preferences;
    private java.lang.Double noReportHours;
    private hec.io.DssManagerBridge dssManager;
    private final javax.swing.table.DefaultTableModel model = new javax.swing.table.DefaultTableModel(new java.lang.Object[] {"Location", "Data Set", "Values", "Last Value", "Last Time", "Status"}, 0) {
        @Override public boolean isCellEditable(int r, int c) { return false; }
    };
    public DataStatusSummary() {}
    public DataStatusSummary(java.lang.Object a0, java.util.TimeZone timeZone, hec.db.DataAccessFactory a2, int a3, hec.io.DssManagerBridge dssManager, hec.io.DssManagerBridge a5) {
        super("Data Status Summary");
        this.clientTimeZone = timeZone;
        this.dssManager = dssManager;
    }
    public hec.heclib.util.HecTime getStartTime() { return start; }
    public hec.heclib.util.HecTime getEndTime() { return end; }
    public static void setShowRetainTimeWindow(boolean a0) {}
    public void updateTimeWindow(hec.heclib.util.HecTime start, hec.heclib.util.HecTime end) {
        this.start = start;
        this.end = end;
    }
    public void setPreferences(java.util.prefs.Preferences preferences) { this.preferences = preferences; }
    public void setIconQualityInformation(java.lang.String a0) {}
    public void setNoReportHours(java.lang.Double noReportHours) { this.noReportHours = noReportHours; }
    public void setEditable(boolean a0) {}
    public void setLocalDataListFile(boolean a0) {}
    public void setVisible(boolean visible) {
        if (visible) {
            javax.swing.JTextArea text = new javax.swing.JTextArea("Start: " + start + "\nEnd: " + end
                    + (noReportHours != null ? "\nNo report after " + noReportHours + " hours" : ""));
            text.setEditable(false);
            listLocations();
            getContentPane().removeAll();
            getContentPane().add(text, java.awt.BorderLayout.NORTH);
            getContentPane().add(new javax.swing.JScrollPane(new javax.swing.JTable(model)));
            setSize(700, 300);
        }
        super.setVisible(visible);
    }
    /** A row for each data set of each icon in the data list folder's icon files. */
    private void listLocations() {
        model.setRowCount(0);
        java.io.File[] files = preferences == null ? null : new java.io.File(preferences.get("defaultDir", ".")).listFiles((d, n) -> n.endsWith(".icons"));
        hec.heclib.util.HecTime from = getStartTime(), to = getEndTime();
        for (int f = 0; files != null && f < files.length; f++) {
            hec.iconlocationset.model.IconLocationSet set = new hec.iconlocationset.model.IconLocationSet();
            set.setFile(new com.rma.io.RmaFile(files[f].getPath()));
            set.readData();
            for (java.lang.Object n : set.getIconNodes()) {
                hec.iconlocationset.model.IconNode node = (hec.iconlocationset.model.IconNode) n;
                for (java.lang.Object d : node.getAllValidDataNameList()) {
                    hec.iconlocationset.model.TsDataSetName ds = (hec.iconlocationset.model.TsDataSetName) d;
                    if (ds.isCwmsTsId()) continue;
                    hec.io.DSSIdentifier id = new hec.io.DSSIdentifier(ds.filename(), ds.getPathname());
                    id.setTimeWindow(from, to);
                    hec.io.TimeSeriesContainer tsc = dssManager == null ? null : dssManager.readTS(id, true);
                    int count = tsc == null ? 0 : tsc.numberValues;
                    if (count == 0) {
                        model.addRow(new java.lang.Object[] {node.getName(), ds.getPathname(), 0, "", "", "Missing"});
                        continue;
                    }
                    hec.heclib.util.HecTime last = new hec.heclib.util.HecTime(java.lang.Long.valueOf((long) tsc.times[count - 1] * tsc.timeGranularitySeconds / 60 + tsc.julianBaseDate * 1440L));
                    boolean late = noReportHours != null && to != null && to.value() - last.value() > noReportHours * 60;
                    model.addRow(new java.lang.Object[] {node.getName(), ds.getPathname(), count, tsc.values[count - 1], last.dateAndTime(4), late ? "No Report" : "OK"});
                }
            }
        }
    }
    public java.util.TimeZone getClientTimeZone() { return clientTimeZone; }
    public void setFileOpener(java.lang.Object a0) {}
}
