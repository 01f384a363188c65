/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.csinterface;

public class RMIScheduler {
    public RMIScheduler() {}
    public java.util.Vector jobsStatus() throws java.rmi.RemoteException { return null; }
    public boolean deleteJob(java.lang.String a0) throws java.rmi.RemoteException { return false; }
    public boolean scheduleJob(hec.model.SchedulableJob a0) throws java.rmi.RemoteException { return false; }
}
