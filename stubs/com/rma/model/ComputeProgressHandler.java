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
    public void addComputeListener(com.rma.model.ComputeProgressListener listener) { if (listener != null) _listeners.add(listener); }
    public void setComputeProgress(int progress) { _listeners.forEach(l -> l.setComputePosition(progress)); }
    public void computeComplete(boolean success) {
        _listeners.forEach(l -> l.computeComplete(success));
        for (java.lang.Object l : _completeListeners) {
            if (l instanceof ComputeCompleteListener) ((ComputeCompleteListener) l).computeComplete(success);
            else if (l instanceof ComputeProgressListener) ((ComputeProgressListener) l).computeComplete(success);
        }
    }
    public void addComputeMessage(java.lang.String message) { _listeners.forEach(l -> l.addMessage(message)); }
    public void setModelProgress(int progress) { _listeners.forEach(l -> l.setModelPosition(progress)); }
    public void setComputeStatusMessage(java.lang.String message) { _listeners.forEach(l -> l.setStatusMessage(message)); }
    public void addComputeErrorMessage(java.lang.String message) { _listeners.forEach(l -> l.addErrorMessage(message)); }
    public java.util.List getListeners() { return new java.util.ArrayList<>(_listeners); }
    public void addComputeLogMessage(java.lang.String message) { _listeners.forEach(l -> l.addLogMessage(message)); }
    public void removeComputeProgressListener(com.rma.model.ComputeProgressListener listener) { _listeners.remove(listener); }
    public void addComputeWarningMessage(java.lang.String message) { _listeners.forEach(l -> l.addWarningMessage(message)); }
    public void addComputeImage(java.lang.String imagePath) { _listeners.forEach(l -> l.addImage(imagePath)); }
    public void clear() { _listeners.clear(); }
    public void removeComputeCompleteListener(com.rma.model.ComputeCompleteListener listener) { _completeListeners.remove(listener); }
    public void addComputeCompleteListener(java.lang.Object listener) { if (listener != null) _completeListeners.add(listener); }
}
