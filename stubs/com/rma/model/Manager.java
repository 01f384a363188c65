/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A project manager: a named object kept in its own file, read with
 * readData() and written with saveData(); the defaults let plain classes implement it.
 */
package com.rma.model;

public interface Manager {
    public default java.lang.String getName() { return null; }
    public default java.lang.String getDescription() { return null; }
    public default boolean saveData() { return false; }
    public default boolean readData() { return false; }
    public default com.rma.io.RmaFile getFile() { return null; }
    public default void setFile(com.rma.io.RmaFile a0) {}
    public default void setName(java.lang.String a0) {}
    public default void setDescription(java.lang.String a0) {}
    public default void setModified(boolean a0) {}
    public default boolean isModified() { return false; }
    public default com.rma.model.Project getProject() { return null; }
    public default void setProject(com.rma.model.Project a0) {}
    public default java.util.List getDependentManagers() { return null; }
    public default java.lang.String getManagerType() { return null; }
    public default void addModifiableListener(com.rma.event.ModifiableListener a0) {}
    public default boolean saveData(java.lang.Object a0) { return false; }
    public default void deleting() {}
}
