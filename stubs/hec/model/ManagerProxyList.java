/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.model;

public class ManagerProxyList {
    public ManagerProxyList() {}
    public hec.rmi.csinterface.RmiWorkspace getWorkspace() { return null; }
    public int size() { return 0; }
    public hec.model.ManagerProxy get(int a0) { return null; }
    public int indexOf(hec.model.ManagerProxy a0) { return 0; }
    public void remove(int a0) {}
}
