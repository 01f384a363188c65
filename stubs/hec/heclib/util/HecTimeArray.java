/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.heclib.util;

public class HecTimeArray {
    private java.util.TimeZone timeZone;
    public HecTimeArray() {}
    public HecTimeArray(int a0) {}
    public hec.heclib.util.HecTime element(int a0) { return null; }
    public static java.lang.String getZoneDisplayString(java.util.TimeZone a0) { return null; }
    public hec.heclib.util.HecTime elementAt(int a0) { return null; }
    public void showTimeAsBeginningOfDay(boolean a0) {}
    public void set(int a0, hec.heclib.util.HecTime a1) {}
    public int numberElements() { return 0; }
    public java.util.TimeZone getTimeZone() { return timeZone; }
    public void setElementAt(hec.heclib.util.HecTime a0, int a1) {}
    public void setTimeZone(java.util.TimeZone a0) { this.timeZone = a0; }
    public hec.heclib.util.HecTime[] timeArray() { return null; }
}
