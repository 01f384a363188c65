/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A scheduled job as the scheduler's timer runs
 * it: its job, its status (set by the scheduler and by the run), the time it last ran and the
 * messages of its runs; subclasses do the run. A paused task skips its runs.
 */
package hec.model;

public class JobTask extends java.util.TimerTask {
    private hec.model.SchedulableJob job;
    private java.lang.String status = "Scheduled";
    private long lastRunTime;
    private boolean paused;
    private final java.util.Vector<java.lang.String> messages = new java.util.Vector<>();
    public JobTask() {}
    public JobTask(hec.model.SchedulableJob schedulableJob) { job = schedulableJob; }
    public java.util.Vector getJobMessages() { return messages; }
    public hec.model.SchedulableJob getJob() { return job; }
    public java.lang.String getName() { return job == null ? null : java.lang.String.valueOf(job.getName()); }
    public java.lang.String getStatus() { return status; }
    public long getLastRunTime() { return lastRunTime; }
    public void printInfo() { System.out.println(getName() + ": " + status + " " + messages); }
    public void setParent(hec.model.Scheduler a0) {}
    public void setPaused(boolean value) { paused = value; }
    /** message a message of the run (none when empty), jobStatus the task's status */
    public void setJobStatus(java.lang.String message, java.lang.String jobStatus) {
        if (message != null && !message.isEmpty()) messages.add(message);
        status = jobStatus;
    }
    /** Runs the job now (unless paused) and records when it ran. */
    public void run() {
        if (paused) return;
        lastRunTime = System.currentTimeMillis();
        runJob();
    }
    protected void runJob() {}
}
