/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Names a DSS record (file and pathname) and the
 * time window to read it in; the window is "start;end" as text or two HecTimes.
 */
package hec.io;

public class DSSIdentifier {
    private java.lang.String fileName;
    private java.lang.String dSSPath;
    private java.lang.String units;
    private java.lang.String type;
    private java.lang.String timeZoneID;
    private hec.heclib.util.HecTime startTime;
    private hec.heclib.util.HecTime endTime;
    public DSSIdentifier() {}
    public DSSIdentifier(java.lang.String fileName) { this.fileName = fileName; }
    public DSSIdentifier(java.lang.Object file, java.lang.String path) { this.fileName = file == null ? null : file.toString(); this.dSSPath = path; }
    public void setType(java.lang.String type) { this.type = type; }
    public void setUnits(java.lang.String units) { this.units = units; }
    public void setTimeWindow(java.lang.String timeWindow) {
        java.lang.String[] ends = timeWindow == null ? new java.lang.String[0] : timeWindow.split(";");
        setStartTime(ends.length > 0 ? ends[0] : null);
        setEndTime(ends.length > 1 ? ends[1] : null);
    }
    public void setTimeZoneID(java.lang.String timeZoneID) { this.timeZoneID = timeZoneID; }
    public void setDSSPath(java.lang.String dssPath) { this.dSSPath = dssPath; }
    public void setFileName(java.lang.String fileName) { this.fileName = fileName; }
    public void setTimeWindow(hec.heclib.util.HecTime start, hec.heclib.util.HecTime end) { setStartTime(start); setEndTime(end); }
    public java.lang.String getFileName() { return fileName; }
    public java.lang.String getDSSPath() { return dSSPath; }
    public void setStartTime(java.lang.Object startTime) { this.startTime = startTime == null ? null : new hec.heclib.util.HecTime(startTime); }
    public void setEndTime(java.lang.Object endTime) { this.endTime = endTime == null ? null : new hec.heclib.util.HecTime(endTime); }
    public hec.heclib.util.HecTime getStartTime() { return startTime; }
    public hec.heclib.util.HecTime getEndTime() { return endTime; }
    public java.lang.String getUnits() { return units; }
    @Override
    public java.lang.String toString() { return fileName + ":" + dSSPath; }
}
