/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.server;

public class RemoteWrapper {
    public RemoteWrapper() {}
    public RemoteWrapper(java.lang.Object a0) {}
    public hec.csinterface.RmiDbfFile getRemote() { return null; }
    public void setRemote(java.lang.Object a0) {}
}
