/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.model;

public class Project extends hec.appInterface.Workspace {
    private hec.map.crs.CoordinateReferenceSystem coordinateReferenceSystem;
    private double version;
    private int unitSystem;
    public Project() {}
    public Project(java.lang.Object a0, com.rma.io.RmaFile a1) {}
    public static com.rma.model.Project getCurrentProject() { return null; }
    public void addManager(java.lang.Object a0) {}
    public boolean saveProject() { return false; }
    public java.lang.String getProjectDirectory() { return null; }
    public hec.map.crs.CoordinateReferenceSystem getCoordinateReferenceSystem() { return coordinateReferenceSystem; }
    public static void addStaticProjectListener(java.lang.Object a0) {}
    public boolean isNoProject() { return false; }
    public static void removeStaticProjectListener(java.lang.Object a0) {}
    public double getVersion() { return version; }
    public void setVersion(double a0) { this.version = a0; }
    public java.util.List getManagerListForType(java.lang.Object a0) { return null; }
    public java.util.List getMaps() { return null; }
    public <R extends com.rma.io.DssFileManager> R getProjectFile() { return null; }
    public int getUnitSystem() { return unitSystem; }
    public int getGmtOffset() { return 0; }
    public java.util.List getManagerList() { return null; }
    public <R> R getManager(java.lang.String a0, java.lang.Object a1) { return null; }
    public java.lang.String getAbsolutePath(java.lang.String a0) { return null; }
    public boolean removeManager(java.lang.Object a0) { return false; }
    public boolean loadProjectFile() { return false; }
    public void setCoordinateReferenceSystem(hec.map.crs.CoordinateReferenceSystem a0) { this.coordinateReferenceSystem = a0; }
    public java.lang.String getWorkspacePath() { return null; }
    public static com.rma.model.Project getNoProject() { return null; }
    public void lockFile() {}
    public java.lang.String getRelativePath(java.lang.String a0) { return null; }
    public com.rma.model.ManagerProxy getManagerProxy(java.lang.Object a0) { return null; }
    public static void setCurrentProject(java.lang.Object a0) {}
    public void setModified(boolean a0) {}
    public java.util.List<com.rma.model.ManagerProxy> getManagerProxyListForType(java.lang.Object a0) { return null; }
    public com.rma.model.ManagerContainer getContainerNodeForManager(java.lang.Class a0) { return null; }
    public static boolean hasOpenProject() { return false; }
    public void addManagerListener(java.lang.Object a0) {}
    public hec.io.Identifier openFile(hec.io.Identifier a0, boolean a1) { return null; }
    public hec.io.Identifier createFile(hec.io.Identifier a0) { return null; }
    public java.util.TimeZone getTimeZone() { return null; }
    public java.lang.String getManagerFileName(java.lang.String a0, java.lang.String a1, java.lang.String a2) { return null; }
    public com.rma.model.ManagerProxy getManagerProxy(java.lang.String a0, java.lang.Class a1) { return null; }
    public void removeManagerListener(com.rma.event.ProjectManagerListener a0) {}
    public java.lang.String getDescription() { return null; }
    public static void setDefaultName(java.lang.String a0) {}
    public static java.lang.String getProjectName(java.io.BufferedReader a0) { return null; }
    public <R> R createManager(java.lang.String a0, java.lang.Object a1, java.lang.Object a2) { return null; }
    public java.util.List getDefaultMaps() { return null; }
    public boolean addMap(hec.map.MapIdentifier a0) { return false; }
    public boolean removeMap(hec.map.MapIdentifier a0) { return false; }
    public <R extends com.rma.ui.AbstractContainerNode> R getContainerNode(java.lang.Class a0) { return null; }
    public java.lang.Object getProjectType() { return null; }
    public com.rma.message.MessageTaker getMessageTaker() { return null; }
    public boolean isClosed() { return false; }
    public com.rma.model.MapContainer getMapContainerNode() { return null; }
    public com.rma.model.ManagerProxy getManagerProxyByPath(java.lang.String a0, java.lang.Class a1) { return null; }
    public void addProjectMapListener(com.rma.event.ProjectMapListener a0) {}
    public com.rma.model.Manager getManagerByPath(java.lang.String a0, java.lang.Class a1) { return null; }
    public void setProjectFile(com.rma.io.RmaFile a0) {}
    public hec.map.transform.CoordinateInfo getCoordSys() { return null; }
    public boolean lockFile(hec.io.Identifier a0, hec.io.FileLock a1) { return false; }
    public boolean unlockFile(hec.io.Identifier a0, hec.io.FileLock a1) { return false; }
    public java.util.List getFileList(java.lang.String a0, java.lang.String a1) { return null; }
    public java.util.List getDriveList() { return null; }
    public void setUnitSystem(int a0) { this.unitSystem = a0; }
    public java.lang.Object shouldDrawMapGrids() { return null; }
    public boolean isReadingProjectFile() { return false; }
}
