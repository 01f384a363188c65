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
    /** The node of reach reach at station reachStation, at junction reachJunction (null: joined to no other reach). */
    public StreamNode(hec.model.StreamElement reach, double reachStation, hec.model.StreamJunction reachJunction) {
        stream = reach;
        station = reachStation;
        junction = reachJunction;
    }
    public hec.model.StreamJunction getJunction() { return junction; }
    public hec.model.StreamElement getStream() { return stream; }
    public double getStation() { return station; }
}
