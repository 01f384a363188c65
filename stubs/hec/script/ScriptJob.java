/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.script;

public class ScriptJob extends hec.model.SchedulableJob {
    private java.lang.String scriptName;
    private boolean recurring;
    public ScriptJob() {}
    public ScriptJob(java.lang.String a0) {}
    public java.lang.String getScriptName() { return scriptName; }
    public java.lang.String getScriptPath() { return null; }
    public void setScript(java.lang.String a0) {}
    public void setRecurring(boolean a0) { this.recurring = a0; }
    public void setUser(java.lang.String a0) {}
    public void setScriptName(java.lang.String a0) { this.scriptName = a0; }
    public void setTimezoneOffset(int a0) {}
    public boolean isRecurring() { return recurring; }
    public void setRecurringInterval(java.lang.String a0) {}
    public void setScriptPath(java.lang.Object a0) {}
    public void setStartDate(java.lang.String a0) {}
    public void setWorkspacePath(java.lang.String a0) {}
    public void setRecurringAmount(int a0) {}
}
