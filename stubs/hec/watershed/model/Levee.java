/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.watershed.model;

public class Levee extends hec.watershed.model.Project {
    public Levee() {}
    public void setFollowsStream(boolean a0) {}
    public void setAveOffset(int a0) {}
    public void setBank(int a0) {}
    public void setStreamSegmentList(java.util.List a0) {}
    public void setStreamAlignment(hec.map.streamAlignment.StreamAlignmentIfc a0) {}
    public void setLine(hec.model.StreamPolyLine a0) {}
    public void updateComputationPoint() {}
    public void setModified(boolean a0) {}
    public <R extends java.util.List> R getStreamSegmentList() { return null; }
    public java.lang.String getStreamName() { return null; }
}
