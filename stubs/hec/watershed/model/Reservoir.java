/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A reservoir keeps its pool region and the
 * stream nodes that bound it with the direction of each; its stream is that of its first node;
 * its pool's colour is the one the study's map draws pools in (cyan).
 * Other bodies return defaults (0, false, null).
 */
package hec.watershed.model;

public class Reservoir extends hec.watershed.model.Project implements hec.map.WorldRegionHolder {
    private hec.map.WorldRegion region;
    private final java.util.Vector nodes = new java.util.Vector();
    public Reservoir() {}
    public hec.map.WorldRegion getRegion() { return region; }
    public java.util.Vector getStreamSegmentVector() { return null; }
    /** Its pool's region, named and described as it is. */
    public int getRegionCount() { return region == null ? 0 : 1; }
    public hec.map.WorldRegion getRegion(int a0) { return region; }
    public java.lang.String getRegionName(int a0) { return getName(); }
    public java.lang.String getRegionDescription(int a0) { return getDescription(); }
    public java.awt.Color getRegionColor(int a0) { return java.awt.Color.cyan; }
    public java.util.Vector getNodeVector() { return nodes; }
    public void setRegion(hec.map.WorldRegion region) { this.region = region; }
    private final java.util.List<java.lang.Integer> directions = new java.util.ArrayList<>();
    public void addNode(hec.model.Node node, int direction) { nodes.add(node); directions.add(direction); }
    /** The direction given with its node index (in the order added). */
    public int getNodeDirection(int index) { return directions.get(index); }
    public void setModified(boolean a0) {}
    public void setStreamAlignment(hec.map.streamAlignment.StreamAlignmentIfc a0) {}
    public void updateComputationPoint() {}
    public void setStreamId(int a0) {}
    /** The name of the stream of its first node. */
    public java.lang.String getStreamName() {
        hec.model.StreamElement s = nodes.isEmpty() ? null : ((hec.model.Node) nodes.get(0)).getStream();
        return s != null ? s.getName() : null;
    }
}
