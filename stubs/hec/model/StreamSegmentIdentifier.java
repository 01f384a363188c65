/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A stretch of a reach: stream name and index,
 * start and end station.
 */
package hec.model;

public class StreamSegmentIdentifier {
    public java.lang.String streamName;
    public int streamId;
    public double startStation;
    public double endStation;
    public StreamSegmentIdentifier() {}
    public StreamSegmentIdentifier(java.lang.String stream, int streamNumber, double start, double end) { streamName = stream; streamId = streamNumber; startStation = start; endStation = end; }
}
