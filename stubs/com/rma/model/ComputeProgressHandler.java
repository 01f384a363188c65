/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.model;

public class ComputeProgressHandler {
    public ComputeProgressHandler() {}
    public boolean isComputable() { return false; }
    public java.lang.String getLogFile() { return null; }
    public boolean needToCompute() { return false; }
    public void addComputeListener(com.rma.model.ComputeProgressListener a0) {}
    public void setComputeProgress(int a0) {}
    public void computeComplete(boolean a0) {}
    public void addComputeMessage(java.lang.String a0) {}
    public void setModelProgress(int a0) {}
    public void setComputeStatusMessage(java.lang.String a0) {}
    public void addComputeErrorMessage(java.lang.String a0) {}
    public java.util.List getListeners() { return null; }
    public void addComputeLogMessage(java.lang.String a0) {}
    public void removeComputeProgressListener(com.rma.model.ComputeProgressListener a0) {}
    public void addComputeWarningMessage(java.lang.String a0) {}
    public void addComputeImage(java.lang.String a0) {}
    public void clear() {}
    public void removeComputeCompleteListener(com.rma.model.ComputeCompleteListener a0) {}
    public void addComputeCompleteListener(java.lang.Object a0) {}
}
