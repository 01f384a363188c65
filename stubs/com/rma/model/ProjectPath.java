/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A path made relative to the current
 * project's folder (getRelativePath) and made absolute again against it (getAbsolutePath).
 */
package com.rma.model;

public class ProjectPath {
    public ProjectPath() {}
    public static java.lang.String getRelativePath(java.lang.String path) { return com.rma.model.Project.getCurrentProject().getRelativePath(path); }
    /** An empty path stays empty (the callers then use the simulation's own DSS file). */
    public static java.lang.String getAbsolutePath(java.lang.String path) { return path == null || path.isEmpty() ? path : com.rma.model.Project.getCurrentProject().getAbsolutePath(path); }
}
