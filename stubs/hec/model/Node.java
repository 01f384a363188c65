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
    /** nodeIndex: the node's number. */
    public Node(java.lang.Object a0, int nodeIndex) { index = nodeIndex; }
    public int getStreamIndex() { return streamIndex; }
    public double getStreamCoord() { return streamCoord; }
    public void setLocation(hec.map.WorldPt location) { this.location = location; }
    public int getIndex() { return index; }
    public void setDescription(java.lang.String a0) {}
    public hec.io.Identifier getStreamName() { return null; }
    public void setStreamName(java.lang.String a0) {}
    public double getStreamStation() { return streamStation; }
    public void setStream(hec.model.StreamElement value) { stream = value; }
    public hec.model.StreamElement getStream() { return stream; }
    public void setStreamCoord(double streamCoord) { this.streamCoord = streamCoord; }
    public hec.map.WorldPt getLocation() { return location; }
    public void setName(java.lang.String a0) {}
    public void setStreamIndex(int streamIndex) { this.streamIndex = streamIndex; }
    public void setStreamStation(double streamStation) { this.streamStation = streamStation; }
}
