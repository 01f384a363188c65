/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.rss.model;

public class Element extends hec.lang.NamedType {
    public Element() {}
    public hec.rss.model.Element getParent() { return null; }
    public void getTSRecordProxy(int a0) {}
    public java.util.Vector getActiveTSProxies(java.util.Vector a0, int a1) { return null; }
    public int getElementTypeId() { return 0; }
    public hec.map.WorldPt getReferencePt() { return null; }
    public java.lang.Object getChildText(java.lang.String a0) { return null; }
    public java.lang.String getElementType() { return null; }
}
