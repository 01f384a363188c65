/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.event;

public interface ProjectListener {
    public default void projectOpened(com.rma.event.ProjectEvent a0) {}
    public default void projectClosed(com.rma.event.ProjectEvent a0) {}
    public default void projectLoaded(com.rma.event.ProjectEvent a0) {}
    public default void projectSaved(com.rma.event.ProjectEvent a0) {}
    public default void childProjectOpened(com.rma.event.ProjectEvent a0) {}
    public default void childProjectClosed(com.rma.event.ProjectEvent a0) {}
    public default void mapAdded(com.rma.model.Project a0, hec.map.MapObject a1) {}
    public default void mapRemoved(com.rma.model.Project a0, hec.map.MapObject a1) {}
    public default void shuttingDown() {}
}
