/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.model;

public class StreamAlignment extends com.rma.model.StreamAlignmentContainer {
    public StreamAlignment() {}
    public void setReadOnly(boolean a0) {}
    public void setName(java.lang.String a0) {}
    public hec.io.Identifier getIdentifier() { return null; }
    public void readFile(hec.io.Identifier a0) {}
    public hec.model.StreamElement getReach(java.lang.Object a0) { return null; }
}
