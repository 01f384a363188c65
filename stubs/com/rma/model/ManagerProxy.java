/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.model;

public class ManagerProxy extends hec.model.DataObject {
    private java.lang.String className;
    private com.rma.io.RmaFile file;
    private com.rma.model.Project project;
    public ManagerProxy() {}
    public ManagerProxy(java.lang.String a0, com.rma.io.RmaFile a1) {}
    public com.rma.model.Manager loadManager() { return null; }
    public com.rma.model.Manager getManager() { return null; }
    public java.lang.String getClassName() { return className; }
    public void setPinned(boolean a0) {}
    public void setFile(com.rma.io.RmaFile a0) { this.file = a0; }
    protected java.lang.ref.SoftReference createReference(com.rma.model.Manager a0) { return null; }
    public boolean dropManager() { return false; }
    public void setManager(java.lang.Object a0) {}
    public void setClassName(java.lang.String a0) { this.className = a0; }
    public boolean isModified() { return false; }
    public void setUnFrozen() {}
    public java.lang.String getPath() { return null; }
    public com.rma.model.Manager loadManager(java.lang.Object a0, java.lang.Object a1) { return null; }
    public boolean getCreatedBy() { return false; }
    public long getCreatedDate() { return 0L; }
    public java.lang.String getFreezeComment() { return null; }
    public java.lang.String getFrozenBy() { return null; }
    public java.lang.String getDescription() { return null; }
    public void write(java.io.BufferedWriter a0) throws java.io.IOException {}
    public com.rma.io.RmaFile getFile() { return file; }
    public void read(java.io.BufferedReader a0) {}
    public com.rma.model.Project getProject() { return project; }
    public void setFrozen(java.lang.String a0, java.lang.String a1) {}
    public void setProject(com.rma.model.Project a0) { this.project = a0; }
}
