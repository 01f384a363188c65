/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.client;

public class BrowserProject extends com.rma.model.Project {
    public static double CURRENT_VERSION;
    public java.lang.Object _gmtOffset;
    public java.beans.PropertyChangeSupport _changeSupport;
    private boolean modified;
    private hec.map.crs.CoordinateReferenceSystem coordinateReferenceSystem;
    public BrowserProject() {}
    public BrowserProject(com.rma.io.RmaFile a0) {}
    protected boolean readProjectFile(java.io.BufferedReader a0) { return false; }
    protected void closing() {}
    protected void addNewObjectFactories() {}
    public java.util.TimeZone getTimeZone() { return null; }
    protected boolean writeProject(java.io.BufferedWriter a0) { return false; }
    protected boolean parseProjectFileLine(java.lang.String a0, java.io.BufferedReader a1) throws java.io.IOException { return false; }
    public boolean addMap(hec.map.MapIdentifier a0) { return false; }
    public boolean removeMap(hec.map.MapIdentifier a0) { return false; }
    public boolean loadProjectFile() { return false; }
    public void setMapContainer(com.rma.ui.MapContainerNode a0) {}
    public void addContainer(java.lang.Object a0) {}
    public java.util.List getManagerListForType(java.lang.Object a0) { return null; }
    public java.util.List<com.rma.model.ManagerProxy> getManagerProxyListForType(java.lang.Class a0) { return null; }
    public void addManager(java.lang.Object a0) {}
    public java.util.List getManagerList() { return null; }
    public java.util.List getManagerList(com.rma.model.ManagerProxyFilter a0) { return null; }
    public java.lang.String getAbsolutePath(java.lang.String a0) { return null; }
    public void writeAdditionalProjectInfoBegin(java.io.BufferedWriter a0) {}
    public void writeAdditionalProjectInfoEnd(java.io.BufferedWriter a0) {}
    public void setName(java.lang.Object a0) {}
    public void setDescription(java.lang.Object a0) {}
    public void setUnitSystem(int a0) {}
    public boolean saveProject() { return false; }
    public void setAllowsManagerAtContainerLevel(boolean a0) {}
    public double getVersion() { return 0d; }
    public void setShouldShowMaps(boolean a0) {}
    public void setModified(boolean a0) { this.modified = a0; }
    public com.rma.message.MessageTaker getMessageTaker() { return null; }
    public com.rma.model.Manager getManager(java.lang.String a0, java.lang.Class a1) { return null; }
    public void addExternalManagerFileMapping(java.lang.String a0, java.lang.String a1) {}
    public void setDrawMapGrids(boolean a0) {}
    public java.lang.String getRelativePath(java.lang.String a0) { return null; }
    public boolean isModified() { return modified; }
    public void fireProjectOpened(com.rma.model.Project a0) {}
    public java.lang.String getManagerFileName(java.lang.String a0, java.lang.String a1, java.lang.String a2) { return null; }
    public void addManagerProxy(com.rma.model.ManagerProxy a0) {}
    public com.rma.model.ManagerProxy getManagerProxy(java.lang.Object a0) { return null; }
    public static boolean hasOpenProject() { return false; }
    public void addManagerListener(com.rma.event.ProjectManagerListener a0) {}
    public hec.map.crs.CoordinateReferenceSystem getCoordinateReferenceSystem() { return coordinateReferenceSystem; }
    public void setCoordinateReferenceSystem(hec.map.crs.CoordinateReferenceSystem a0) { this.coordinateReferenceSystem = a0; }
    public boolean isNoProject() { return false; }
    public com.rma.model.ManagerProxy getManagerProxy(java.lang.String a0, java.lang.Object a1) { return null; }
    public void addProjectMapListener(com.rma.event.ProjectMapListener a0) {}
    public void removeProjectMapListener(com.rma.event.ProjectMapListener a0) {}
    public int getGmtOffset() { return 0; }
    public java.util.List getContainerList() { return null; }
    public hec.map.transform.CoordinateInfo getCoordSys() { return null; }
    public void addMessage(java.lang.String a0) {}
    public void setMessageTaker(java.lang.Object a0) {}
    public java.lang.String getAbsolutePath() { return null; }
    public void add(java.lang.Object a0, java.awt.GridBagConstraints a1) {}
    public com.rma.client.NameField getNameField() { return null; }
    public void setNameInputVerifier(com.rma.ui.ExistingNameVerifier a0) {}
    public org.opengis.feature.type.AttributeDescriptor getDescriptor(java.lang.String a0) { return null; }
}
