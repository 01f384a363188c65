/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A stream alignment read from its file (the
 * alignment XML of com.rma.model.StreamAlignmentContainer): its reaches are found by name or by the
 * point nearest to a location.
 */
package hec.clientapp.model;

public class StreamAlignment {
    private final com.rma.model.StreamAlignmentContainer alignment = new com.rma.model.StreamAlignmentContainer();
    public StreamAlignment() {}
    public hec.model.StreamElement findReach(java.lang.String name) { return alignment.findReach(name); }
    public hec.model.StreamElement findNearestReach(hec.map.WorldPt pt, hec.map.WorldPt nearest) { return alignment.findNearestReach(pt, nearest); }
    public void readFile(hec.io.Identifier id) {
        alignment.setFile(new com.rma.io.RmaFile(id.getPath()));
        alignment.readData();
    }
}
