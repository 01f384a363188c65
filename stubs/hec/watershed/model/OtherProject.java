/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. An other project keeps its reference point
 * (where it sits on the study map); the other bodies do nothing useful: they return defaults (0, false, null).
 */
package hec.watershed.model;

public class OtherProject extends hec.watershed.model.Project {
    public OtherProject() {}
    private hec.map.WorldPt referencePt;
    public void setReferencePt(hec.map.WorldPt value) { referencePt = value; }
    public void updateComputationPoint() {}
    public hec.map.WorldPt getReferencePt() { return referencePt; }
    public java.lang.Object getIconPosition() { return null; }
    public void setModified(boolean a0) {}
    public void setStreamId(int a0) {}
}
