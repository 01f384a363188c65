/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A scheduled Jython script: its name, script
 * file and name, user, workspace, start ("ddMMMyyyy,HHmm" with the zone label the schedule
 * dialog shows), time zone offset (hours) and, when recurring, its interval (an amount of
 * Minute, Hour or Day). A single job's interval shows as SINGLE.
 */
package hec.script;

public class ScriptJob extends hec.model.SchedulableJob {
    private java.lang.String name;
    private java.lang.String scriptName;
    private java.lang.String scriptPath;
    private java.lang.String script;
    private java.lang.String user;
    private java.lang.String workspacePath;
    private boolean recurring;
    private java.lang.String recurringInterval;
    private int recurringAmount;
    private int timezoneOffset;
    private hec.heclib.util.HecTime startDate;
    public ScriptJob() {}
    public ScriptJob(java.lang.String jobName) { name = jobName; }
    @Override
    public java.lang.Object getName() { return name; }
    public java.lang.String getScriptName() { return scriptName; }
    public java.lang.String getScriptPath() { return scriptPath; }
    public void setScript(java.lang.String value) { script = value; }
    public void setRecurring(boolean recurring) { this.recurring = recurring; }
    public void setUser(java.lang.String value) { user = value; }
    @Override
    public java.lang.String getUser() { return user; }
    public void setScriptName(java.lang.String scriptName) { this.scriptName = scriptName; }
    public void setTimezoneOffset(int value) { timezoneOffset = value; }
    @Override
    public int getTimezoneOffset() { return timezoneOffset; }
    @Override
    public boolean isRecurring() { return recurring; }
    public void setRecurringInterval(java.lang.String value) { recurringInterval = value; }
    public void setScriptPath(java.lang.Object value) { scriptPath = value == null ? null : value.toString(); }
    /** "ddMMMyyyy,HHmm" followed by a zone label; the date and time are kept as given. */
    public void setStartDate(java.lang.String value) {
        startDate = null;
        if (value == null) return;
        java.lang.String[] dateTime = value.trim().split("[,\\s]+");
        if (dateTime.length < 2) return;
        hec.heclib.util.HecTime t = new hec.heclib.util.HecTime(dateTime[0], dateTime[1]);
        if (t.isDefined()) startDate = t;
    }
    @Override
    public hec.heclib.util.HecTime getStartDate() { return startDate; }
    public void setWorkspacePath(java.lang.String value) { workspacePath = value; }
    public void setRecurringAmount(int value) { recurringAmount = value; }
    @Override
    public boolean isValid() { return name != null && !name.isEmpty() && scriptPath != null && startDate != null && (!recurring || getPeriod() > 0); }
    @Override
    public long getPeriod() {
        if (!recurring || recurringInterval == null) return 0L;
        long unit = recurringInterval.startsWith("Min") ? 60000L : recurringInterval.startsWith("Hour") ? 3600000L : recurringInterval.startsWith("Day") ? 86400000L : 0L;
        return unit * recurringAmount;
    }
    @Override
    public java.lang.String getIntervalString() { return recurring ? recurringAmount + " " + recurringInterval : "SINGLE"; }
    @Override
    public java.lang.String toString() { return name; }
}
