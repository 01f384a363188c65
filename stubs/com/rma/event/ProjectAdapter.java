/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.event;

public class ProjectAdapter implements com.rma.event.ProjectListener {
    public ProjectAdapter() {}
    public void projectLoaded(com.rma.event.ProjectEvent a0) {}
    public void projectOpened(com.rma.event.ProjectEvent a0) {}
    public void projectClosed(com.rma.event.ProjectEvent a0) {}
}
