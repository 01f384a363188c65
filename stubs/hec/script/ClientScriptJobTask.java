/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A script job run on this machine: each run
 * executes the job's Jython script through the script engine, with the job's user and script
 * name, and records the outcome in the task's status and messages.
 */
package hec.script;

public class ClientScriptJobTask extends hec.model.JobTask {
    public ClientScriptJobTask() {}
    public ClientScriptJobTask(hec.script.ScriptJob a0) { super(a0); }
    @Override
    protected void runJob() {
        ScriptJob job = (ScriptJob) getJob();
        setJobStatus("", "Running");
        int rv;
        try {
            rv = ScriptEngine.engine().execute(job.getScriptPath(), job.getUser(), job.getScriptName());
        } catch (RuntimeException e) {
            setJobStatus(new java.util.Date() + ": " + e, "Failed");
            return;
        }
        setJobStatus(new java.util.Date() + ": " + job.getScriptName() + " returned " + rv, rv == 0 ? "Completed" : "Failed");
    }
}
