/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.rss.model;

public class RssAlt extends hec.model.Manager {
    public RssAlt() {}
    public hec.rss.model.RssSystem getSystem() { return null; }
    public hec.rss.model.DssOutputData getWriteDSSOutputDataTable() { return null; }
    public hec.model.ManagerProxyList getProxyList() { return null; }
    public java.util.List getPluginDataList() { return null; }
    public hec.appInterface.Workspace getWorkspace() { return null; }
    public hec.model.TsVariant getTsVariant(java.lang.String a0) { return null; }
    public hec.model.TSDataSet getInputTSDataSet(hec.model.TsVariant a0) { return null; }
    public hec.rss.model.RssAlt saveManagerAs(java.lang.String a0, java.lang.String a1, hec.server.RmiWorkspaceImpl a2) { return null; }
    public java.lang.Object getIndex() { return null; }
    public int getTimestep() { return 0; }
    public int getTimestepIncrement() { return 0; }
    public hec.model.TSDataSet getInputTSDataSet(java.lang.String a0, boolean a1) { return null; }
    public hec.model.TSDataSet getInputTSDataSet() { return null; }
    public long getLastModifiedTime() { return 0L; }
    public boolean getComputeUnReg() { return false; }
    public void reLoadFile() {}
    public int getResOpSetSelection(int a0) { return 0; }
    public hec.rss.model.GVDataSet getInputGVDataSet(hec.model.TsVariant a0) { return null; }
}
