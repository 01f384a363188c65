/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.gui;

public class TimeZonePanel extends javax.swing.JPanel {
    private java.util.TimeZone selectedTimeZone;
    public TimeZonePanel() {}
    public void clearPanel() {}
    public static java.util.List getUsTimeZoneIdentifiers() { return null; }
    public void setSelectedTimeZone(java.util.TimeZone a0) { this.selectedTimeZone = a0; }
    public java.util.List getStdTimeZoneIdentifiers() { return null; }
    public void setSelectedTimeZone(java.util.TimeZone a0, boolean a1) { this.selectedTimeZone = a0; }
    public int getHoursOffset() { return 0; }
    public java.util.TimeZone getSelectedTimeZone() { return selectedTimeZone; }
}
