/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.model;

public class JobTask extends hec.script.ServerScriptJobTask {
    public JobTask() {}
    public java.util.Vector getJobMessages() { return null; }
    public hec.model.SchedulableJob getJob() { return null; }
    public java.lang.String getName() { return null; }
    public java.lang.String getStatus() { return null; }
    public long getLastRunTime() { return 0L; }
    public void printInfo() {}
    public void setParent(hec.model.Scheduler a0) {}
    public void setPaused(boolean a0) {}
    public void setJobStatus(java.lang.String a0, java.lang.String a1) {}
}
