/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A study condition: name, description, id and
 * modified state are DataObject's; the "Study" condition is the study's own and holds every project
 * in the study's data lists besides those added to it; a condition keeps the study projects
 * (reservoirs, levees, ...) that belong to it, each with its notes in the condition (given when it
 * was added, or typed in the notes dialogs). Its projects (by their data list's object
 * class and id) and notes are kept in Condition<id>.projects beside its data list's storage file:
 * written by save() and, as that storage writes its objects, on each change (adding or removing a
 * project, setting its notes), which also marks it modified (its modifiable listeners are told);
 * loadData reads them back once, and the projects are found in the study's data lists when first
 * asked for. copyInto(source) makes it a copy of condition source (its name, description, projects and notes).
 */
package hec.watershed.model;

public class Condition extends hec.model.DataObject {
    public Condition() {}
    public void setStreamAlignment(hec.map.streamAlignment.StreamAlignmentIfc a0) {}
    /** The study's own condition is the one named "Study" (see ConditionManager). */
    public boolean isStudyCondition() { return "Study".equals(getName()); }
    private final java.util.Vector<hec.watershed.model.Project> _projects = new java.util.Vector<>();
    private final java.util.Map<hec.watershed.model.Project, java.lang.String> _notes = new java.util.HashMap<>();
    /** Read by loadData and not yet found in the study: object class, id and notes of each. */
    private java.util.Properties _stored;
    private boolean _loaded;
    /** Adds the project with its notes in this condition. */
    public void addProject(hec.watershed.model.Project project, java.lang.String notes) {
        projects();
        if (project != null && !_projects.contains(project)) _projects.add(project);
        if (project != null) _notes.put(project, notes);
        changed();
    }
    /** The project's notes in this condition ("" without). */
    public java.lang.String getNotes(hec.watershed.model.Project project) { projects(); return _notes.get(project) != null ? _notes.get(project) : ""; }
    public void setNotes(hec.watershed.model.Project project, java.lang.String notes) { projects(); _notes.put(project, notes); changed(); }
    private void changed() { write(); setModified(true); }
    public void save() { write(); setModified(false); }
    /** Writes the projects and notes (not while saved ones are still to be found in the study). */
    private void write() {
        java.io.File file = file();
        java.util.List<hec.watershed.model.Project> list = projects();
        if (file == null || _stored != null) return;
        file.getParentFile().mkdirs();
        java.util.Properties p = new java.util.Properties();
        for (int i = 0; i < list.size(); i++) {
            hec.watershed.model.Project proj = list.get(i);
            p.setProperty(i + ".class", proj.getDataList() != null && proj.getDataList().getObjectClass() != null ? proj.getDataList().getObjectClass() : proj.getClass().getName());
            p.setProperty(i + ".id", java.lang.Long.toString(proj.getId()));
            p.setProperty(i + ".notes", getNotes(proj));
        }
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            p.store(out, getName());
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
    public boolean isLoaded() { return _loaded; }
    /** Reads the saved projects and notes once (found in the study when first asked for). */
    public void loadData() {
        java.io.File file = file();
        if (_loaded || file == null) return;
        _loaded = true;
        if (!file.isFile()) return;
        _stored = new java.util.Properties();
        try (java.io.InputStream in = new java.io.FileInputStream(file)) {
            _stored.load(in);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
    /** The condition's file: beside its data list's storage file; null without one. */
    private java.io.File file() {
        hec.io.DataStorage storage = getDataList() != null ? getDataList().getDataStorage() : null;
        java.lang.Object name = storage != null ? storage.getFilename() : null;
        return name == null ? null : new java.io.File(new java.io.File(name.toString()).getParentFile(), "Condition" + getId() + ".projects");
    }
    /** The projects, the saved ones found in the study's data lists on first use. */
    private java.util.List<hec.watershed.model.Project> projects() {
        loadData();
        hec.model.CommonDataListContainer study = getDataList() != null ? getDataList().getCommonDataListContainer() : null;
        if (_stored != null && study != null) {
            java.util.Properties stored = _stored;
            _stored = null;
            for (int i = 0; stored.getProperty(i + ".id") != null; i++) {
                hec.model.CommonDataList list = study.getCommonDataList(stored.getProperty(i + ".class"));
                java.lang.Object proj = list != null ? list.getObject(java.lang.Long.parseLong(stored.getProperty(i + ".id"))) : null;
                if (proj instanceof hec.watershed.model.Project && !_projects.contains(proj)) {
                    _projects.add((hec.watershed.model.Project) proj);
                    _notes.put((hec.watershed.model.Project) proj, stored.getProperty(i + ".notes"));
                }
            }
        }
        return _projects;
    }
    /** The projects; the Study condition's also every project in the study's data lists. */
    private java.util.List<hec.watershed.model.Project> held() {
        java.util.List<hec.watershed.model.Project> list = new java.util.ArrayList<>(projects());
        hec.model.CommonDataListContainer study = getDataList() != null ? getDataList().getCommonDataListContainer() : null;
        if (!isStudyCondition() || study == null) return list;
        for (java.lang.String type : PROJECT_TYPES) {
            hec.model.CommonDataList cdl = study.getCommonDataList("hec.watershed.model." + type);
            if (cdl == null || cdl.getObjectArray() == null) continue;
            for (java.lang.Object p : cdl.getObjectArray()) {
                if (p instanceof hec.watershed.model.Project && !list.contains(p)) list.add((hec.watershed.model.Project) p);
            }
        }
        return list;
    }
    private static final java.lang.String[] PROJECT_TYPES = {"ChannelMod", "Diversion", "ImpactArea", "Levee", "OtherProject", "Reservoir", "StoragePool"};
    public void removeProject(hec.watershed.model.Project project) { projects(); _projects.remove(project); _notes.remove(project); changed(); }
    public boolean hasProject(hec.watershed.model.Project project) { return held().contains(project); }
    public java.util.Vector getProjects() { return new java.util.Vector<>(held()); }
    /** Takes source's name, description, projects and notes (a copy of source, written when saved). */
    public void copyInto(hec.watershed.model.Condition source) {
        if (source == null) return;
        setName(source.getName());
        setDescription(source.getDescription());
        for (hec.watershed.model.Project p : source.projects()) {
            if (!_projects.contains(p)) _projects.add(p);
            _notes.put(p, source.getNotes(p));
        }
    }
    /** The projects of the given type (a class name, or its project type). */
    public java.util.List getProjects(java.lang.Object type) {
        java.util.List<hec.watershed.model.Project> list = new java.util.ArrayList<>();
        for (hec.watershed.model.Project p : held()) {
            for (Class<?> c = p.getClass(); c != null; c = c.getSuperclass()) {
                if (c.getName().equals(String.valueOf(type))) { list.add(p); break; }
            }
        }
        return list;
    }
}
