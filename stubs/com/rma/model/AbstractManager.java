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
    public AbstractManager(java.lang.String a0) { setName(a0); }
    public AbstractManager(java.lang.String a0, java.lang.String a1) { setName(a0); setDescription(a1); }
    public rma.util.lookup.Lookup getLookup() { return null; }
    public void setMapIdentifier(hec.map.MapIdentifier a0) { this.mapIdentifier = a0; }
    public hec.map.MapIdentifier getMapIdentifier() { return mapIdentifier; }
    public void setExtent(hec.map.WorldRect a0) { this.extent = a0; }
    public hec.map.WorldRect getExtent() { return extent; }
    public void load() throws java.io.IOException { readData(); }
    public void unload() {}
    public boolean readData() { return false; }
    /** Writes the manager to a0; subclasses override (the base writes nothing). */
    public boolean saveData(com.rma.io.RmaFile a0) { return false; }
    public hec.map.crs.CoordinateReferenceSystem getCoordinateReferenceSystem() { return null; }
    public void setFile(com.rma.io.RmaFile a0) { this.file = a0; }
    public com.rma.io.RmaFile getFile() { return file; }
    public hec.model.CommonDataListContainer getCommonDataListContainer() { return null; }
    public void setProject(com.rma.model.Project a0) { this.project = a0; }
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
    public void setModified(boolean a0) {
        if (a0 && ignoreModifiedEvents) return;
        boolean changed = this.modified != a0;
        this.modified = a0;
        if (changed) {
            for (java.lang.Object l : new java.util.ArrayList<>(modifiableListeners)) {
                if (l instanceof com.rma.event.ModifiableListener)
                    ((com.rma.event.ModifiableListener) l).modifiedStateChanged(null, a0);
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
    public void addComputeListener(com.rma.model.ComputeProgressListener a0) { if (a0 != null && !computeListeners.contains(a0)) computeListeners.add(a0); }
    public void removeComputeProgressListener(com.rma.model.ComputeProgressListener a0) { computeListeners.remove(a0); }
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
    public void setDescription(java.lang.String a0) { super.setDescription(a0); }
    public java.lang.String getDescription() { return super.getDescription(); }
    public com.rma.model.Project getProject() { return project; }
    public void setProject(java.lang.Object a0) { setProject((com.rma.model.Project) a0); }
    public void setIgnoreModifiedEvents(boolean a0) { this.ignoreModifiedEvents = a0; }
    public com.rma.message.MessageTaker getMessageTaker() { return project == null ? null : project.getMessageTaker(); }
    public void setIdentifier(java.lang.Object a0) {}
    public void managerSavedMessage(boolean a0) {}
    public java.lang.String getRelativePath(java.lang.String a0) { return project == null ? a0 : project.getRelativePath(a0); }
    public java.lang.String getAbsolutePath(java.lang.String a0) { return project == null ? a0 : project.getAbsolutePath(a0); }
    public void addModifiableListener(java.lang.Object a0) { if (a0 != null && !modifiableListeners.contains(a0)) modifiableListeners.add(a0); }
    public void removeModifiableListener(java.lang.Object a0) { modifiableListeners.remove(a0); }
    public void addModifiableListener(com.rma.event.ModifiableListener a0) { addModifiableListener((java.lang.Object) a0); }
    public void setIsTransitory(boolean a0) { this.transitory = a0; }
    public void setReadOnly(boolean a0) { this.readOnly = a0; }
    public boolean isReadOnly() { return readOnly; }
    public java.lang.String getCreatedBy() { return null; }
    public long getCreatedDate() { return 0L; }
    public java.lang.String getModifiedBy() { return null; }
    public long getLastModifiedTime() { return 0L; }
    public void managerSavedMessage(boolean a0, java.lang.String a1) {}
    public void addMessage(java.lang.String a0) { System.out.println(getName() + ": " + a0); }
    public java.io.File getProjectFile() { return project == null ? null : project.getProjectFile(); }
}
