/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A reach of a stream alignment: its
 * name; the alignment's reaches give their line, index and alignment. Other
 * bodies return defaults (0, false, null).
 */
package hec.model;

public class StreamElement extends hec.lang.NamedType {
    public StreamElement() {}
    /** The station of the point of the reach nearest to location. */
    public double getStationByLocation(java.lang.Object location) { return getStationByCoord(getCoordByLocation((hec.map.WorldPt) location)); }
    public double getCoordByStation(double a0) { return 0d; }
    public int getIndex() { return 0; }
    public java.lang.String getName() { return super.getName(); }
    public hec.map.WorldLine getLine() { return null; }
    public hec.model.StreamNode getDownstreamNode() { return null; }
    public hec.map.WorldPt getLocationByStation(double a0) { return null; }
    public void setName(java.lang.String name) { super.setName(name); }
    public void reverseDirection() {}
    public com.rma.model.StreamAlignmentContainer getAlignment() { return null; }
    public <R> R getLineSegment(double a0, double a1) { return null; }
    public double getCoordByLocation(hec.map.WorldPt a0) { return 0d; }
    public double getStationByCoord(double a0) { return 0d; }
    public hec.model.StreamNode getUpstreamNode() { return null; }
}
