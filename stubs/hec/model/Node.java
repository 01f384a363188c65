/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A node keeps its number, location and the
 * stream (reach, index, coordinate, station) it lies on; other bodies return defaults.
 */
package hec.model;

public class Node {
    private int streamIndex;
    private double streamCoord;
    private double streamStation;
    private hec.map.WorldPt location;
    public Node() {}
    private int index;
    private hec.model.StreamElement stream;
    /** a1: the node's number. */
    public Node(java.lang.Object a0, int a1) { index = a1; }
    public int getStreamIndex() { return streamIndex; }
    public double getStreamCoord() { return streamCoord; }
    public void setLocation(hec.map.WorldPt a0) { this.location = a0; }
    public int getIndex() { return index; }
    public void setDescription(java.lang.String a0) {}
    public hec.io.Identifier getStreamName() { return null; }
    public void setStreamName(java.lang.String a0) {}
    public double getStreamStation() { return streamStation; }
    public void setStream(hec.model.StreamElement a0) { stream = a0; }
    public hec.model.StreamElement getStream() { return stream; }
    public void setStreamCoord(double a0) { this.streamCoord = a0; }
    public hec.map.WorldPt getLocation() { return location; }
    public void setName(java.lang.String a0) {}
    public void setStreamIndex(int a0) { this.streamIndex = a0; }
    public void setStreamStation(double a0) { this.streamStation = a0; }
}
