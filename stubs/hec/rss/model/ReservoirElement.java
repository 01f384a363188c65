/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.rss.model;

public class ReservoirElement extends hec.rss.model.Element {
    public ReservoirElement() {}
    public hec.rss.model.Function getStorageFunction() { return null; }
    public hec.map.WorldRegion getRegion() { return null; }
    public java.util.List getStreamSegmentVector() { return null; }
    public java.util.List getDivertedOutlets() { return null; }
    public void getDownstreamRules(int a0, java.util.Vector a1) {}
}
