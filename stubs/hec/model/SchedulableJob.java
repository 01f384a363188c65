/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.model;

public class SchedulableJob {
    public SchedulableJob() {}
    public boolean isRecurring() { return false; }
    public long getPeriod() { return 0L; }
    public boolean isValid() { return false; }
    public java.lang.Object getName() { return null; }
    public int getTimezoneOffset() { return 0; }
    public java.lang.String getUser() { return null; }
    public java.lang.String getIntervalString() { return null; }
    public hec.heclib.util.HecTime getStartDate() { return null; }
}
