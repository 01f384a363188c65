/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.rss.model;

public class JunctionElement extends hec.rss.model.Element {
    public JunctionElement() {}
    public hec.model.StreamElement getStream() { return null; }
    public double getStreamStation() { return 0d; }
    public hec.map.WorldPt getReferencePt() { return null; }
    public java.util.Vector getLocalFlowVector() { return null; }
    public hec.lang.NamedType getTopParent() { return null; }
}
