/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Where reaches of a stream alignment join: the
 * reaches flowing into it (ending there) and out of it (starting there).
 */
package hec.model;

public class StreamJunction {
    private final java.util.List<hec.model.StreamElement> inflowing = new java.util.ArrayList<>();
    private final java.util.List<hec.model.StreamElement> outflowing = new java.util.ArrayList<>();
    public StreamJunction() {}
    /** The junction of reaches inflows (flowing in) and outflows (flowing out). */
    public StreamJunction(java.util.List<hec.model.StreamElement> inflows, java.util.List<hec.model.StreamElement> outflows) {
        inflowing.addAll(inflows);
        outflowing.addAll(outflows);
    }
    public void getOutflowingStreams(java.util.Vector streams) { streams.addAll(outflowing); }
    public void getInflowingStreams(java.util.Vector streams) { streams.addAll(inflowing); }
}
