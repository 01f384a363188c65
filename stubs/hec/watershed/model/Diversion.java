/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.watershed.model;

public class Diversion extends hec.watershed.model.Project implements hec.map.WorldLineHolder {
    private long reservoirId;
    private hec.map.WorldLine line;
    public Diversion() {}
    public hec.model.Node getUpstreamNode() { return null; }
    public hec.model.Node getDownstreamNode() { return null; }
    public long getReservoirId() { return reservoirId; }
    public void disconnectDownstream(double a0, double a1) {}
    public void addNode(hec.model.Node a0, int a1) {}
    public void setLine(hec.map.WorldLine line) { this.line = line; }
    public void setStreamAlignment(hec.map.streamAlignment.StreamAlignmentIfc a0) {}
    public void setReservoirOffset(double a0) {}
    public void setInflowType(int a0) {}
    public void updateComputationPoint() {}
    public void loadData() {}
    public void setModified(boolean a0) {}
    public hec.map.WorldLine getLine() { return line; }
    public void setStreamId(int a0) {}
    public void setStreamName(java.lang.Object a0) {}
    public void setReservoirId(long reservoirId) { this.reservoirId = reservoirId; }
    /** Its line, named and described as it is. */
    public int getLineCount() { return line == null ? 0 : 1; }
    public hec.map.WorldLine getLine(int a0) { return line; }
    public java.lang.String getLineName(int a0) { return getName(); }
    public java.lang.String getLineDescription(int a0) { return getDescription(); }
}
