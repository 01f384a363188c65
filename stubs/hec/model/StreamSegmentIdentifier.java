/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.model;

public class StreamSegmentIdentifier {
    public java.lang.String streamName;
    public int streamId;
    public double startStation;
    public double endStation;
    public StreamSegmentIdentifier() {}
    public StreamSegmentIdentifier(java.lang.String a0, int a1, double a2, double a3) {}
}
