/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map.streamAlignment;

public class StreamAlignment {
    private StreamAlignmentIfc alignment;
    public StreamAlignment() {}
    /** A view on that alignment's reaches. */
    public StreamAlignment(StreamAlignmentIfc source) { alignment = source; }
    public java.util.List getElementVector() { return alignment == null ? new java.util.ArrayList() : alignment.getElementVector(); }
}
