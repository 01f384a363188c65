/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A computable's progress handler: it hands each
 * compute message, position and the compute's end to the listeners added to it (progress
 * listeners and compute-complete listeners); the other bodies return defaults (0, false, null).
 */
package com.rma.model;

public class ComputeProgressHandler {
    private final java.util.List<ComputeProgressListener> _listeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final java.util.List<java.lang.Object> _completeListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    public ComputeProgressHandler() {}
    public boolean isComputable() { return false; }
    public java.lang.String getLogFile() { return null; }
    public boolean needToCompute() { return false; }
    public void addComputeListener(com.rma.model.ComputeProgressListener a0) { if (a0 != null) _listeners.add(a0); }
    public void setComputeProgress(int a0) { _listeners.forEach(l -> l.setComputePosition(a0)); }
    public void computeComplete(boolean a0) {
        _listeners.forEach(l -> l.computeComplete(a0));
        for (java.lang.Object l : _completeListeners) {
            if (l instanceof ComputeCompleteListener) ((ComputeCompleteListener) l).computeComplete(a0);
            else if (l instanceof ComputeProgressListener) ((ComputeProgressListener) l).computeComplete(a0);
        }
    }
    public void addComputeMessage(java.lang.String a0) { _listeners.forEach(l -> l.addMessage(a0)); }
    public void setModelProgress(int a0) { _listeners.forEach(l -> l.setModelPosition(a0)); }
    public void setComputeStatusMessage(java.lang.String a0) { _listeners.forEach(l -> l.setStatusMessage(a0)); }
    public void addComputeErrorMessage(java.lang.String a0) { _listeners.forEach(l -> l.addErrorMessage(a0)); }
    public java.util.List getListeners() { return new java.util.ArrayList<>(_listeners); }
    public void addComputeLogMessage(java.lang.String a0) { _listeners.forEach(l -> l.addLogMessage(a0)); }
    public void removeComputeProgressListener(com.rma.model.ComputeProgressListener a0) { _listeners.remove(a0); }
    public void addComputeWarningMessage(java.lang.String a0) { _listeners.forEach(l -> l.addWarningMessage(a0)); }
    public void addComputeImage(java.lang.String a0) { _listeners.forEach(l -> l.addImage(a0)); }
    public void clear() { _listeners.clear(); }
    public void removeComputeCompleteListener(com.rma.model.ComputeCompleteListener a0) { _completeListeners.remove(a0); }
    public void addComputeCompleteListener(java.lang.Object a0) { if (a0 != null) _completeListeners.add(a0); }
}
