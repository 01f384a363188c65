/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A study condition: name, description and id
 * are DataObject's; the "Study" condition is the study's own; it keeps the study projects
 * (reservoirs, levees, ...) that belong to it, each with its notes in the condition (given when
 * it was added, or typed in the notes dialogs).
 */
package hec.watershed.model;

public class Condition extends hec.model.DataObject {
    public Condition() {}
    public void setStreamAlignment(hec.map.streamAlignment.StreamAlignmentIfc a0) {}
    /** The study's own condition is the one named "Study" (see ConditionManager). */
    public boolean isStudyCondition() { return "Study".equals(getName()); }
    private final java.util.Vector<hec.watershed.model.Project> _projects = new java.util.Vector<>();
    private final java.util.Map<hec.watershed.model.Project, java.lang.String> _notes = new java.util.HashMap<>();
    /** Adds the project with its notes in this condition. */
    public void addProject(hec.watershed.model.Project a0, java.lang.String a1) {
        if (a0 != null && !_projects.contains(a0)) _projects.add(a0);
        if (a0 != null) _notes.put(a0, a1);
    }
    /** The project's notes in this condition ("" without). */
    public java.lang.String getNotes(hec.watershed.model.Project a0) { return _notes.get(a0) != null ? _notes.get(a0) : ""; }
    public void setNotes(hec.watershed.model.Project a0, java.lang.String a1) { _notes.put(a0, a1); setModified(true); }
    public void addModifiableListener(hec.event.ModifiableListener a0) {}
    public void save() {}
    public void removeProject(hec.watershed.model.Project a0) { _projects.remove(a0); _notes.remove(a0); }
    public boolean hasProject(hec.watershed.model.Project a0) { return _projects.contains(a0); }
    public java.util.Vector getProjects() { return new java.util.Vector<>(_projects); }
    /** Copies name and description into a0. */
    public void copyInto(hec.watershed.model.Condition a0) {
        if (a0 == null) return;
        a0.setName(getName());
        a0.setDescription(getDescription());
    }
    /** The projects of the given type (a class name, or its project type). */
    public java.util.List getProjects(java.lang.Object a0) {
        java.util.List<hec.watershed.model.Project> list = new java.util.ArrayList<>();
        for (hec.watershed.model.Project p : _projects) {
            for (Class<?> c = p.getClass(); c != null; c = c.getSuperclass()) {
                if (c.getName().equals(String.valueOf(a0))) { list.add(p); break; }
            }
        }
        return list;
    }
}
