/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.watershed.model;

public class Reservoir extends hec.watershed.model.Project {
    private hec.map.WorldRegion region;
    public Reservoir() {}
    public hec.map.WorldRegion getRegion() { return region; }
    public java.util.Vector getStreamSegmentVector() { return null; }
    public java.util.Vector getNodeVector() { return null; }
    public void setRegion(hec.map.WorldRegion a0) { this.region = a0; }
    public void addNode(hec.model.Node a0, int a1) {}
    public void setModified(boolean a0) {}
    public void setStreamAlignment(hec.map.streamAlignment.StreamAlignmentIfc a0) {}
    public void updateComputationPoint() {}
    public void setStreamId(int a0) {}
}
