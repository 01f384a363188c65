/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.watershed.model;

public class OtherProject extends hec.watershed.model.Project {
    public OtherProject() {}
    public void setReferencePt(hec.map.WorldPt a0) {}
    public void updateComputationPoint() {}
    public java.lang.Object getReferencePt() { return null; }
    public java.lang.Object getIconPosition() { return null; }
    public void setModified(boolean a0) {}
    public void setStreamId(int a0) {}
}
