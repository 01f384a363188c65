/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The ResSim engine's compute of an
 * alternative succeeds (0) when the alternative's file it is given exists, else fails (2); no
 * reservoir is simulated. The other members return defaults (0, false, null).
 */
package hec.rss.server;

public class AutoLoadRssRmiWorkspaceImpl extends hec.server.RmiWorkspaceImpl {
    public hec.model.ManagerProxyList _managerProxys;
    public AutoLoadRssRmiWorkspaceImpl() {}
    public AutoLoadRssRmiWorkspaceImpl(java.lang.Object a0) {}
    public AutoLoadRssRmiWorkspaceImpl(java.lang.String a0, hec.io.Identifier a1) {}
    public void setWorkspacePath(java.lang.String a0) {}
    public int computeAlternative(hec.model.ComputeInfo a0) { return new java.io.File(String.valueOf(a0.altname)).isFile() ? 0 : 2; }
    public hec.rss.server.Managers getManagers() { return null; }
    public void setWorkingDirectory(java.lang.String a0) {}
    public void updateWorkspace() {}
    public hec.rss.model.RssRun openManager(hec.io.Identifier a0) { return null; }
    public hec.model.ManagerProxyList getManagerProxyList(java.lang.String a0) { return null; }
}
