/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.model;

public interface ComputeProgressListener {
    public default void setStatusMessage(java.lang.String a0) {}
    public default void setModelPosition(int a0) {}
    public default void addMessage(java.lang.String a0) {}
    public default void addWarningMessage(java.lang.String a0) {}
    public default void addErrorMessage(java.lang.String a0) {}
    public default void setComputePosition(int a0) {}
    public default void addLogMessage(java.lang.String a0) {}
    public default void computeComplete(boolean a0) {}
    public default void addImage(java.lang.String a0) {}
}
