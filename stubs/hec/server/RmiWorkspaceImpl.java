/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.server;

public class RmiWorkspaceImpl extends hec.rmi.csinterface.RmiWorkspace {
    public RmiWorkspaceImpl() {}
    public java.lang.String getWorkspacePath() { return null; }
    public hec.model.ManagerProxy getManagerProxy(java.lang.String a0, java.lang.Object a1) { return null; }
    public hec.model.ManagerProxyList getManagerProxyList(java.lang.String a0) { return null; }
}
