/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A network has no active time-series
 * proxies and reloads; the other members return defaults (0, false, null).
 */
package hec.rss.model;

public class RssSystem extends hec.model.Manager {
    public RssSystem() {}
    public void updateTSProxyList() {}
    public java.util.Vector getActiveTSProxies(java.lang.Object a0, int a1) { return null; }
    public java.util.Vector getElementVectorByClass(java.lang.Class a0) { return null; }
    public java.util.List getStateVariableList() { return null; }
    public void getUnitSystem() {}
    public boolean reLoadFile() { return true; }
    public hec.io.dbf.DbfFile getResOpDbfFile() { return null; }
    public hec.io.dbf.DbfFile getResSysOpDbfFile() { return null; }
    public java.util.List getElementVector() { return null; }
    public hec.rss.model.RssNode getNode(int a0) { return null; }
    public java.util.List getActiveTSProxies(java.lang.Object a0, int a1, int a2) { return new java.util.ArrayList(); }
    public void setRssRun(hec.rss.model.RssRun a0) {}
    public void prepUnregulatedFlowCompute() {}
    public java.lang.String getNameForKeyString(java.lang.Object a0) { return null; }
    public java.lang.Object findDiversion(java.lang.String a0) { return null; }
    public hec.rss.model.JunctionElement findJunction(java.lang.String a0) { return null; }
    public java.lang.Object findReach(java.lang.String a0) { return null; }
    public hec.rss.model.Element findReservoir(java.lang.String a0) { return null; }
    public java.lang.Object getObjectForKeyString(java.lang.Object a0) { return null; }
}
