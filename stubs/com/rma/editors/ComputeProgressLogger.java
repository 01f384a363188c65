/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.editors;

public class ComputeProgressLogger implements com.rma.model.ComputeProgressListener {
    public ComputeProgressLogger() {}
    public void setupLogFile() {}
    public void addErrorMessage(java.lang.String a0) {}
    public com.rma.model.Computable getComputable() { return null; }
    public void closeLogFile() {}
    public void addMessage(java.lang.String a0) {}
    public void addLogMessage(java.lang.String a0) {}
    public void addWarningMessage(java.lang.String a0) {}
    public void addErrorMessage(java.lang.Object a0) {}
}
