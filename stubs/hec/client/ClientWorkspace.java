/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.client;

public class ClientWorkspace {
    public ClientWorkspace() {}
    public java.lang.String getWorkspacePath() { return null; }
    public java.util.List getManagerIDList(java.lang.String a0) { return null; }
    public hec.model.StreamAlignment newManager(java.lang.String a0) { return null; }
    public void saveManager(hec.model.StreamAlignment a0) {}
    public hec.model.StreamAlignment openManager(hec.io.Identifier a0) { return null; }
    public com.rma.util.Data getData() { return null; }
    public hec.model.StreamAlignment openManager(java.lang.String a0, java.lang.String a1) { return null; }
    public com.rma.model.AbstractManager getDataListContainer() { return null; }
    public boolean saveWorkspace(boolean a0) { return false; }
    public java.util.List getManagerProxyList(java.lang.String a0, java.lang.String a1) { return null; }
    public java.lang.String getTitleName() { return null; }
    public hec.server.RmiWorkspaceImpl getChildWorkspace(java.lang.String a0) { return null; }
    public void saveAllModifiedManagers() {}
    public hec.csinterface.DSSManager getDssFileManager() { return null; }
    public hec.rss.model.RssAlt loadManager(java.lang.String a0, java.lang.String a1, hec.io.Identifier a2) { return null; }
    public java.util.List getFileList(java.lang.String a0, java.lang.String a1) { return null; }
    public hec.io.Identifier openFile(hec.io.Identifier a0, boolean a1) { return null; }
    public void addMap(hec.map.MapIdentifier a0) {}
    public void removeMap(hec.map.MapIdentifier a0) {}
    public hec.util.ExportResults export(hec.model.WkspExportOptions a0) { return null; }
}
