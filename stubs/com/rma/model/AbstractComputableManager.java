/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.model;

public class AbstractComputableManager extends hec.lang.NamedType {
    private boolean modified;
    private com.rma.model.Project project;
    public AbstractComputableManager() {}
    public AbstractComputableManager(java.lang.String a0) {}
    protected boolean loadDocument(org.jdom.Document a0) { return false; }
    public boolean cancelCompute() { return false; }
    public boolean compute() { return false; }
    public java.lang.String getLogFile() { return null; }
    public int getModelCount() { return 0; }
    public boolean isComputable() { return false; }
    public boolean hasOutputVariables() { return false; }
    public void setProject(com.rma.model.Project a0) { this.project = a0; }
    public boolean readData() { return false; }
    public void setFile(java.lang.Object a0) {}
    public boolean isModified() { return modified; }
    public boolean saveData() { return false; }
    public com.rma.model.Project getProject() { return project; }
    public boolean writeXMLFile(org.jdom.Document a0, com.rma.io.RmaFile a1) { return false; }
    public void setModified(boolean a0) { this.modified = a0; }
    public void addComputeErrorMessage(java.lang.String a0) {}
    public com.rma.model.ComputeProgressHandler getComputeProgressHandler() { return null; }
    public void addComputeWarningMessage(java.lang.String a0) {}
    public void addComputeListener(com.rma.model.ComputeProgressListener a0) {}
    public void addComputeImage(java.lang.String a0) {}
    public void addComputeMessage(java.lang.String a0) {}
    public void removeComputeProgressListener(com.rma.model.ComputeProgressListener a0) {}
    public void addComputeLogMessage(java.lang.String a0) {}
    public void addMessage(com.rma.message.Message a0) {}
    public com.rma.io.RmaFile getFile() { return null; }
    public boolean saveData(com.rma.io.RmaFile a0) { return false; }
    public boolean saveData(com.registry.RegistryKey a0) { return false; }
}
