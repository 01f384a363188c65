/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.model;

public class AbstractManager extends hec.lang.NamedType implements com.rma.model.Manager, hec.map.MapObjectInterface {
    private hec.map.MapIdentifier mapIdentifier;
    private hec.map.WorldRect extent;
    private boolean modified;
    private java.lang.String description;
    private com.rma.model.Project project;
    private boolean readOnly;
    public AbstractManager() {}
    public AbstractManager(java.lang.String a0) {}
    public AbstractManager(java.lang.String a0, java.lang.String a1) {}
    public rma.util.lookup.Lookup getLookup() { return null; }
    public void setMapIdentifier(hec.map.MapIdentifier a0) { this.mapIdentifier = a0; }
    public hec.map.MapIdentifier getMapIdentifier() { return mapIdentifier; }
    public void setExtent(hec.map.WorldRect a0) { this.extent = a0; }
    public hec.map.WorldRect getExtent() { return extent; }
    public void load() throws java.io.IOException {}
    public void unload() {}
    public boolean readData() { return false; }
    public boolean saveData(com.rma.io.RmaFile a0) { return false; }
    public hec.map.crs.CoordinateReferenceSystem getCoordinateReferenceSystem() { return null; }
    public void setFile(com.rma.io.RmaFile a0) {}
    public hec.model.CommonDataListContainer getCommonDataListContainer() { return null; }
    public void setProject(com.rma.model.Project a0) { this.project = a0; }
    public boolean saveData() { return false; }
    public void setModified(boolean a0) { this.modified = a0; }
    public java.util.List getDependentManagers() { return null; }
    public hec.map.MapToolSet getMapTools() { return null; }
    public com.rma.io.RmaFile getMapFile() { return null; }
    public com.rma.io.RmaFile getShapefile() { return null; }
    public void addObserver(java.util.Observer a0) {}
    public void deleteObserver(java.util.Observer a0) {}
    public java.lang.Object getFieldObject(java.lang.reflect.Field a0) { return null; }
    public boolean setFieldObject(java.lang.reflect.Field a0, java.lang.Object a1) { return false; }
    public boolean isModified() { return modified; }
    public void modifiedStateChanged(rma.lang.Modifiable a0, boolean a1) {}
    public void addComputeListener(com.rma.model.ComputeProgressListener a0) {}
    public void removeComputeProgressListener(com.rma.model.ComputeProgressListener a0) {}
    public boolean isComputable() { return false; }
    public int getModelCount() { return 0; }
    public java.lang.String getLogFile() { return null; }
    public boolean needToCompute() { return false; }
    public java.lang.String getManagerType() { return null; }
    public void deleting() {}
    public hec.watershed.model.ImpactArea addImpactArea(hec.map.WorldRegion a0, java.lang.String a1, java.lang.String a2) { return null; }
    public hec.watershed.model.OtherProject addOtherProject(hec.map.WorldPt a0, java.lang.String a1, java.lang.String a2) { return null; }
    public hec.watershed.model.ChannelMod addChannelMod(java.lang.String a0, int a1, int a2, double a3, double a4, java.lang.String a5, java.lang.String a6) { return null; }
    public hec.watershed.model.ComputationPoint findCompPt(hec.map.WorldPt a0, double a1) { return null; }
    public boolean cancelCompute() { return false; }
    public void run() {}
    public java.lang.String getLastRunTime() { return null; }
    public boolean isTransitory() { return false; }
    public java.lang.Object getComputeProgressListener() { return null; }
    public void setDescription(java.lang.String a0) { this.description = a0; }
    public java.lang.String getDescription() { return description; }
    public com.rma.model.Project getProject() { return project; }
    public void setProject(java.lang.Object a0) { this.project = (com.rma.model.Project) a0; }
    public void setIgnoreModifiedEvents(boolean a0) {}
    public com.rma.message.MessageTaker getMessageTaker() { return null; }
    public void setIdentifier(java.lang.Object a0) {}
    public void managerSavedMessage(boolean a0) {}
    public java.lang.String getRelativePath(java.lang.String a0) { return null; }
    public java.lang.String getAbsolutePath(java.lang.String a0) { return null; }
    public void addModifiableListener(java.lang.Object a0) {}
    public void removeModifiableListener(java.lang.Object a0) {}
    public void setIsTransitory(boolean a0) {}
    public void setReadOnly(boolean a0) { this.readOnly = a0; }
    public boolean isReadOnly() { return readOnly; }
    public java.lang.String getCreatedBy() { return null; }
    public long getCreatedDate() { return 0L; }
    public java.lang.String getModifiedBy() { return null; }
    public long getLastModifiedTime() { return 0L; }
    public void managerSavedMessage(boolean a0, java.lang.String a1) {}
    public void addMessage(java.lang.String a0) {}
    public java.io.File getProjectFile() { return null; }
}
