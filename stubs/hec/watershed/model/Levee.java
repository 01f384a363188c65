/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A levee keeps the stream segments it follows
 * and its bank; other bodies return defaults (0, false, null).
 */
package hec.watershed.model;

public class Levee extends hec.watershed.model.Project implements hec.map.WorldLineHolder {
    public Levee() {}
    public void setFollowsStream(boolean a0) {}
    public void setAveOffset(int a0) {}
    private int bank;
    public void setBank(int value) { bank = value; }
    public int getBank() { return bank; }
    private java.util.List segments;
    public void setStreamSegmentList(java.util.List streamSegmentList) { segments = streamSegmentList == null ? null : new java.util.ArrayList(streamSegmentList); }
    public void setStreamAlignment(hec.map.streamAlignment.StreamAlignmentIfc a0) {}
    private hec.map.WorldLine _line;
    public void setLine(hec.model.StreamPolyLine line) { _line = line; }
    public void updateComputationPoint() {}
    public void setModified(boolean a0) {}
    public <R extends java.util.List> R getStreamSegmentList() { return (R) segments; }
    /** The stream of the first segment it follows. */
    public java.lang.String getStreamName() { return segments == null || segments.isEmpty() ? null : ((hec.model.StreamSegmentIdentifier) segments.get(0)).streamName; }
    /** Its line, named and described as it is. */
    public int getLineCount() { return _line == null ? 0 : 1; }
    public hec.map.WorldLine getLine(int a0) { return _line; }
    public java.lang.String getLineName(int a0) { return getName(); }
    public java.lang.String getLineDescription(int a0) { return getDescription(); }
}
