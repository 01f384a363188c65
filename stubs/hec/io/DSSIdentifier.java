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
    public DSSIdentifier(java.lang.String a0) { this.fileName = a0; }
    public DSSIdentifier(java.lang.Object a0, java.lang.String a1) { this.fileName = a0 == null ? null : a0.toString(); this.dSSPath = a1; }
    public void setType(java.lang.String a0) { this.type = a0; }
    public void setUnits(java.lang.String a0) { this.units = a0; }
    public void setTimeWindow(java.lang.String a0) {
        java.lang.String[] ends = a0 == null ? new java.lang.String[0] : a0.split(";");
        setStartTime(ends.length > 0 ? ends[0] : null);
        setEndTime(ends.length > 1 ? ends[1] : null);
    }
    public void setTimeZoneID(java.lang.String a0) { this.timeZoneID = a0; }
    public void setDSSPath(java.lang.String a0) { this.dSSPath = a0; }
    public void setFileName(java.lang.String a0) { this.fileName = a0; }
    public void setTimeWindow(hec.heclib.util.HecTime a0, hec.heclib.util.HecTime a1) { setStartTime(a0); setEndTime(a1); }
    public java.lang.String getFileName() { return fileName; }
    public java.lang.String getDSSPath() { return dSSPath; }
    public void setStartTime(java.lang.Object a0) { this.startTime = a0 == null ? null : new hec.heclib.util.HecTime(a0); }
    public void setEndTime(java.lang.Object a0) { this.endTime = a0 == null ? null : new hec.heclib.util.HecTime(a0); }
    public hec.heclib.util.HecTime getStartTime() { return startTime; }
    public hec.heclib.util.HecTime getEndTime() { return endTime; }
    public java.lang.String getUnits() { return units; }
    @Override
    public java.lang.String toString() { return fileName + ":" + dSSPath; }
}
