/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A manager (AbstractManager) that
 * can compute: readData() loads getFile() as a JDOM document into loadDocument(Document), which
 * subclasses override, and writeXMLFile writes one. The compute members are defaults
 * (false, null) that subclasses override; compute messages (addCompute*Message) are printed and
 * passed to the compute listeners kept by AbstractManager.addComputeListener.
 */
package com.rma.model;

public class AbstractComputableManager extends com.rma.model.AbstractManager {
    public AbstractComputableManager() {}
    public AbstractComputableManager(java.lang.String name) { super(name); }
    /** Reads the manager from the document; subclasses override (the base reads nothing). */
    protected boolean loadDocument(org.jdom.Document a0) { return false; }
    public boolean cancelCompute() { return false; }
    public boolean compute() { return false; }
    public java.lang.String getLogFile() { return null; }
    public int getModelCount() { return 0; }
    public boolean isComputable() { return false; }
    public boolean hasOutputVariables() { return false; }
    /** Loads getFile() and passes the document to loadDocument; false when it cannot be read. */
    public boolean readData() {
        com.rma.io.RmaFile f = getFile();
        if (f == null || !f.isFile()) return false;
        org.jdom.Document doc = com.rma.util.XMLUtilities.loadDocument(f);
        if (doc == null) return false;
        boolean rv = loadDocument(doc);
        if (rv) setModified(false);
        return rv;
    }
    public void setFile(java.lang.Object file) {
        if (file == null || file instanceof com.rma.io.RmaFile) setFile((com.rma.io.RmaFile) file);
        else setFile(new com.rma.io.RmaFile(file.toString()));
    }
    public boolean writeXMLFile(org.jdom.Document document, com.rma.io.RmaFile file) { return com.rma.util.XMLUtilities.saveDocument(document, file); }
    public void addComputeErrorMessage(java.lang.String message) {
        System.out.println("ERROR " + getName() + ": " + message);
        for (com.rma.model.ComputeProgressListener l : computeListeners) l.addErrorMessage(message);
    }
    private final com.rma.model.ComputeProgressHandler computeProgressHandler = new com.rma.model.ComputeProgressHandler();
    /** The manager's own handler of compute progress. */
    public com.rma.model.ComputeProgressHandler getComputeProgressHandler() { return computeProgressHandler; }
    public void addComputeWarningMessage(java.lang.String message) {
        System.out.println("WARNING " + getName() + ": " + message);
        for (com.rma.model.ComputeProgressListener l : computeListeners) l.addWarningMessage(message);
    }
    public void addComputeImage(java.lang.String a0) {}
    public void addComputeMessage(java.lang.String message) {
        System.out.println(getName() + ": " + message);
        for (com.rma.model.ComputeProgressListener l : computeListeners) l.addMessage(message);
    }
    public void addComputeLogMessage(java.lang.String message) {
        System.out.println(getName() + ": " + message);
        for (com.rma.model.ComputeProgressListener l : computeListeners) l.addLogMessage(message);
    }
    public void addMessage(com.rma.message.Message message) { System.out.println(getName() + ": " + message); }
    public boolean saveData(com.registry.RegistryKey a0) { return false; }
}
