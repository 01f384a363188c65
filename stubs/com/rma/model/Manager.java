/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.model;

public interface Manager {
    public default java.lang.String getName() { return null; }
    public default boolean saveData() { return false; }
    public default com.rma.io.RmaFile getFile() { return null; }
    public default void setFile(com.rma.io.RmaFile a0) {}
    public default void setName(java.lang.String a0) {}
    public default void setDescription(java.lang.String a0) {}
    public default void setModified(boolean a0) {}
    public default com.rma.model.Project getProject() { return null; }
    public default java.util.List getDependentManagers() { return null; }
    public default java.lang.String getManagerType() { return null; }
    public default void addModifiableListener(com.rma.event.ModifiableListener a0) {}
    public default boolean saveData(java.lang.Object a0) { return false; }
}
