/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. Told when a manager is added to or removed from the project;
 * getManagerClass() limits the calls to managers of that type (null: all managers).
 */
package com.rma.event;

public interface ProjectManagerListener {
    public default void managerAdded(com.rma.model.ManagerProxy a0) {}
    public default void managerDeleted(com.rma.model.ManagerProxy a0) {}
    public default java.lang.Class getManagerClass() { return null; }
}
