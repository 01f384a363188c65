/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. The event project listeners receive: the project it is about.
 */
package com.rma.event;

public class ProjectEvent extends java.util.EventObject {
    private final com.rma.model.Project project;
    public ProjectEvent() { this(null); }
    public ProjectEvent(com.rma.model.Project project) {
        super(project == null ? ProjectEvent.class : project);
        this.project = project;
    }
    public com.rma.model.Project getProject() { return project; }
}
