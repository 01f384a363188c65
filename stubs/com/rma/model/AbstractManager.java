/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers, and the behaviour the project's
 * managers rely on: a name, description, file and owning project; saveData() writes the manager
 * to its file (its folder made when missing) through saveData(RmaFile) (which subclasses override)
 * and clears the modified flag;
 * readData()/load() are overridden to read it; while modified events are ignored setModified(true)
 * is dropped; paths resolve against the project folder; compute listeners are kept
 * (addComputeListener/removeComputeProgressListener); observers are java.util.Observable's.
 * Other bodies return defaults.
 */
package com.rma.model;

@javax.xml.bind.annotation.XmlAccessorType(javax.xml.bind.annotation.XmlAccessType.NONE)
public class AbstractManager extends hec.lang.NamedType implements com.rma.model.Manager, hec.map.MapObjectInterface {
    private hec.map.MapIdentifier mapIdentifier;
    private hec.map.WorldRect extent;
    private boolean modified;
    private com.rma.model.Project project;
    private boolean readOnly;
    private com.rma.io.RmaFile file;
    private boolean ignoreModifiedEvents;
    private boolean transitory;
    private final java.util.List<java.lang.Object> modifiableListeners = new java.util.ArrayList<>();
    /** The compute listeners (addComputeListener), which AbstractComputableManager's compute messages reach. */
    final java.util.List<com.rma.model.ComputeProgressListener> computeListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    public AbstractManager() {}
    public AbstractManager(java.lang.String name) { setName(name); }
    public AbstractManager(java.lang.String name, java.lang.String description) { setName(name); setDescription(description); }
    public rma.util.lookup.Lookup getLookup() { return null; }
    public void setMapIdentifier(hec.map.MapIdentifier mapIdentifier) { this.mapIdentifier = mapIdentifier; }
    public hec.map.MapIdentifier getMapIdentifier() { return mapIdentifier; }
    public void setExtent(hec.map.WorldRect extent) { this.extent = extent; }
    public hec.map.WorldRect getExtent() { return extent; }
    public void load() throws java.io.IOException { readData(); }
    public void unload() {}
    public boolean readData() { return false; }
    /** Writes the manager to a0; subclasses override (the base writes nothing). */
    public boolean saveData(com.rma.io.RmaFile a0) { return false; }
    public hec.map.crs.CoordinateReferenceSystem getCoordinateReferenceSystem() { return null; }
    public void setFile(com.rma.io.RmaFile file) { this.file = file; }
    public com.rma.io.RmaFile getFile() { return file; }
    public hec.model.CommonDataListContainer getCommonDataListContainer() { return null; }
    public void setProject(com.rma.model.Project project) { this.project = project; }
    /**
     * Saves to getFile() with saveData(RmaFile), making the file's folder when missing; a
     * successful save clears the modified flag.
     */
    public boolean saveData() {
        java.io.File dir = getFile() != null ? getFile().getAbsoluteFile().getParentFile() : null;
        if (dir != null && !dir.exists()) dir.mkdirs();
        boolean rv = saveData(getFile());
        if (rv) setModified(false);
        return rv;
    }
    public void setModified(boolean modified) {
        if (modified && ignoreModifiedEvents) return;
        boolean changed = this.modified != modified;
        this.modified = modified;
        if (changed) {
            for (java.lang.Object l : new java.util.ArrayList<>(modifiableListeners)) {
                if (l instanceof com.rma.event.ModifiableListener)
                    ((com.rma.event.ModifiableListener) l).modifiedStateChanged(null, modified);
            }
        }
    }
    public java.util.List getDependentManagers() { return null; }
    public hec.map.MapToolSet getMapTools() { return null; }
    public com.rma.io.RmaFile getMapFile() { return null; }
    public com.rma.io.RmaFile getShapefile() { return null; }
    public java.lang.Object getFieldObject(java.lang.reflect.Field a0) { return null; }
    public boolean setFieldObject(java.lang.reflect.Field a0, java.lang.Object a1) { return false; }
    public boolean isModified() { return modified; }
    public void modifiedStateChanged(rma.lang.Modifiable a0, boolean a1) {}
    public void addComputeListener(com.rma.model.ComputeProgressListener listener) { if (listener != null && !computeListeners.contains(listener)) computeListeners.add(listener); }
    public void removeComputeProgressListener(com.rma.model.ComputeProgressListener listener) { computeListeners.remove(listener); }
    public boolean isComputable() { return false; }
    public int getModelCount() { return 0; }
    public java.lang.String getLogFile() { return null; }
    public boolean needToCompute() { return false; }
    public java.lang.String getManagerType() { return getClass().getSimpleName(); }
    public void deleting() {}
    public hec.watershed.model.ImpactArea addImpactArea(hec.map.WorldRegion a0, java.lang.String a1, java.lang.String a2) { return null; }
    public hec.watershed.model.OtherProject addOtherProject(hec.map.WorldPt a0, java.lang.String a1, java.lang.String a2) { return null; }
    public hec.watershed.model.ChannelMod addChannelMod(java.lang.String a0, int a1, int a2, double a3, double a4, java.lang.String a5, java.lang.String a6) { return null; }
    public hec.watershed.model.ComputationPoint findCompPt(hec.map.WorldPt a0, double a1) { return null; }
    public boolean cancelCompute() { return false; }
    public void run() {}
    public java.lang.String getLastRunTime() { return null; }
    public boolean isTransitory() { return transitory; }
    public java.lang.Object getComputeProgressListener() { return null; }
    public void setDescription(java.lang.String description) { super.setDescription(description); }
    public java.lang.String getDescription() { return super.getDescription(); }
    public com.rma.model.Project getProject() { return project; }
    public void setProject(java.lang.Object project) { setProject((com.rma.model.Project) project); }
    public void setIgnoreModifiedEvents(boolean ignoreModifiedEvents) { this.ignoreModifiedEvents = ignoreModifiedEvents; }
    public com.rma.message.MessageTaker getMessageTaker() { return project == null ? null : project.getMessageTaker(); }
    public void setIdentifier(java.lang.Object a0) {}
    public void managerSavedMessage(boolean a0) {}
    public java.lang.String getRelativePath(java.lang.String path) { return project == null ? path : project.getRelativePath(path); }
    public java.lang.String getAbsolutePath(java.lang.String path) { return project == null ? path : project.getAbsolutePath(path); }
    public void addModifiableListener(java.lang.Object listener) { if (listener != null && !modifiableListeners.contains(listener)) modifiableListeners.add(listener); }
    public void removeModifiableListener(java.lang.Object listener) { modifiableListeners.remove(listener); }
    public void addModifiableListener(com.rma.event.ModifiableListener listener) { addModifiableListener((java.lang.Object) listener); }
    public void setIsTransitory(boolean transitory) { this.transitory = transitory; }
    public void setReadOnly(boolean readOnly) { this.readOnly = readOnly; }
    public boolean isReadOnly() { return readOnly; }
    public java.lang.String getCreatedBy() { return null; }
    public long getCreatedDate() { return 0L; }
    public java.lang.String getModifiedBy() { return null; }
    public long getLastModifiedTime() { return 0L; }
    public void managerSavedMessage(boolean a0, java.lang.String a1) {}
    public void addMessage(java.lang.String message) { System.out.println(getName() + ": " + message); }
    public java.io.File getProjectFile() { return project == null ? null : project.getProjectFile(); }
}
