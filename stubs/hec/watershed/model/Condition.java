/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.watershed.model;

public class Condition extends hec.model.DataObject {
    public Condition() {}
    public void setStreamAlignment(hec.map.streamAlignment.StreamAlignmentIfc a0) {}
    public boolean isStudyCondition() { return false; }
    public void addProject(hec.watershed.model.Project a0, java.lang.String a1) {}
    public void addModifiableListener(hec.event.ModifiableListener a0) {}
    public void save() {}
    public void removeProject(hec.watershed.model.Project a0) {}
    public boolean hasProject(hec.watershed.model.Project a0) { return false; }
    public java.util.Vector getProjects() { return null; }
    public void copyInto(hec.watershed.model.Condition a0) {}
    public void setDescription(java.lang.String a0) {}
    public java.util.List getProjects(java.lang.Object a0) { return null; }
    public boolean isModified() { return false; }
    public long getId() { return 0L; }
}
