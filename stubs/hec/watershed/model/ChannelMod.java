/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.watershed.model;

public class ChannelMod extends hec.watershed.model.Project implements hec.map.WorldLineHolder {
    private double startStation;
    private double endStation;
    public ChannelMod() {}
    public void setStreamAlignment(hec.map.streamAlignment.StreamAlignmentIfc a0) {}
    public void setStreamName(java.lang.String a0) {}
    public java.lang.String getStreamId() { return null; }
    public double getStartStation() { return startStation; }
    public double getEndStation() { return endStation; }
    public void setIgnoreModifiedEvents(boolean a0) {}
    private hec.map.WorldLine _line;
    public void setLine(hec.map.WorldLine line) { _line = line; }
    public void setStartStreamElementIndex(int a0) {}
    public void setStreamId(int a0) {}
    public void setEndStreamElementIndex(int a0) {}
    public void setStartStation(double startStation) { this.startStation = startStation; }
    public void setEndStation(double endStation) { this.endStation = endStation; }
    public void updateComputationPoint() {}
    public void setModified(boolean a0) {}
    /** Its line, named and described as it is. */
    public int getLineCount() { return _line == null ? 0 : 1; }
    public hec.map.WorldLine getLine(int a0) { return _line; }
    public java.lang.String getLineName(int a0) { return getName(); }
    public java.lang.String getLineDescription(int a0) { return getDescription(); }
}
