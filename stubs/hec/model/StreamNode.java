/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. An end of a reach: the reach, its station and
 * the junction where it joins other reaches (null: joined to none).
 */
package hec.model;

public class StreamNode extends hec.lang.NamedType {
    private hec.model.StreamElement stream;
    private double station;
    private hec.model.StreamJunction junction;
    public StreamNode() {}
    /** The node of reach a0 at station a1, at junction a2 (null: joined to no other reach). */
    public StreamNode(hec.model.StreamElement a0, double a1, hec.model.StreamJunction a2) {
        stream = a0;
        station = a1;
        junction = a2;
    }
    public hec.model.StreamJunction getJunction() { return junction; }
    public hec.model.StreamElement getStream() { return stream; }
    public double getStation() { return station; }
}
