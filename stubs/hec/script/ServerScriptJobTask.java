/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A script job run by the server suite's
 * scheduler (a host program): it only shows as such in the job lists.
 */
package hec.script;

public class ServerScriptJobTask extends hec.model.JobTask {
    public ServerScriptJobTask() {}
}
