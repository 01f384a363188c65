/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.rss.model;

public class RssNode extends hec.rss.model.Junction {
    public RssNode() {}
    public hec.rss.model.JunctionElement getUpstreamElement() { return null; }
    public java.lang.Object getStreamIndex() { return null; }
    public double getStreamStation() { return 0d; }
    public hec.rss.model.JunctionElement getDownstreamElement() { return null; }
}
