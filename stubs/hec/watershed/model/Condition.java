/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A study condition: name, description and id
 * are DataObject's; the "Study" condition is the study's own; the project membership members
 * return defaults.
 */
package hec.watershed.model;

public class Condition extends hec.model.DataObject {
    public Condition() {}
    public void setStreamAlignment(hec.map.streamAlignment.StreamAlignmentIfc a0) {}
    /** The study's own condition is the one named "Study" (see ConditionManager). */
    public boolean isStudyCondition() { return "Study".equals(getName()); }
    public void addProject(hec.watershed.model.Project a0, java.lang.String a1) {}
    public void addModifiableListener(hec.event.ModifiableListener a0) {}
    public void save() {}
    public void removeProject(hec.watershed.model.Project a0) {}
    public boolean hasProject(hec.watershed.model.Project a0) { return false; }
    public java.util.Vector getProjects() { return null; }
    /** Copies name and description into a0. */
    public void copyInto(hec.watershed.model.Condition a0) {
        if (a0 == null) return;
        a0.setName(getName());
        a0.setDescription(getDescription());
    }
    public java.util.List getProjects(java.lang.Object a0) { return null; }
}
