/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.services.tz;

public class TimeZoneDisplayService {
    private java.util.TimeZone timeZone;
    public TimeZoneDisplayService() {}
    public java.util.TimeZone getTimeZone() { return timeZone; }
    public void setTimeZone(java.util.TimeZone timeZone) { this.timeZone = timeZone; }
}
