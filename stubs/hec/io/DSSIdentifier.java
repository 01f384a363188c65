/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.io;

public class DSSIdentifier {
    private java.lang.String fileName;
    private java.lang.String dSSPath;
    private java.lang.String units;
    public DSSIdentifier() {}
    public DSSIdentifier(java.lang.String a0) {}
    public DSSIdentifier(java.lang.Object a0, java.lang.String a1) {}
    public void setType(java.lang.String a0) {}
    public void setUnits(java.lang.String a0) { this.units = a0; }
    public void setTimeWindow(java.lang.String a0) {}
    public void setTimeZoneID(java.lang.String a0) {}
    public void setDSSPath(java.lang.String a0) { this.dSSPath = a0; }
    public void setFileName(java.lang.String a0) { this.fileName = a0; }
    public void setTimeWindow(hec.heclib.util.HecTime a0, hec.heclib.util.HecTime a1) {}
    public java.lang.String getFileName() { return fileName; }
    public java.lang.String getDSSPath() { return dSSPath; }
    public void setStartTime(java.lang.Object a0) {}
    public void setEndTime(java.lang.Object a0) {}
    public hec.heclib.util.HecTime getStartTime() { return null; }
    public hec.heclib.util.HecTime getEndTime() { return null; }
    public java.lang.String getUnits() { return units; }
}
