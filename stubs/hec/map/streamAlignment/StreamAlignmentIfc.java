/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map.streamAlignment;

public class StreamAlignmentIfc extends com.rma.model.StreamAlignmentContainer {
    public StreamAlignmentIfc() {}
    public hec.model.StreamElement findNearestReach(java.lang.Object a0, hec.map.WorldPt a1) { return null; }
    public java.lang.String getName() { return null; }
    public void deleteAll() {}
    public void setModified(boolean a0) {}
    public hec.model.StreamElement findReach(java.lang.Object a0) { return null; }
    public hec.model.StreamElement getReach(int a0) { return null; }
}
