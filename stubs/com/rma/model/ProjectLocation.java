/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A named project location: a base directory under which the
 * application's studies live in getProjectDirectory() (the base plus
 * ProjectLocations.getProjectSubdirectory(), e.g. <base>/watershed for RTS), with forecast and
 * data folders beside it.
 */
package com.rma.model;

public class ProjectLocation {
    private java.lang.String name;
    private java.lang.String directory;
    public ProjectLocation() {}
    public ProjectLocation(java.lang.String name, java.lang.String directory) {
        this.name = name;
        this.directory = directory;
    }
    public java.lang.String getName() { return name; }
    public void setName(java.lang.String name) { this.name = name; }
    /** The base directory. */
    public java.lang.String getDirectory() { return directory; }
    public void setDirectory(java.lang.String directory) { this.directory = directory; }
    /** The folder holding the studies: the base directory plus the project sub-directory, if one is set. */
    public java.lang.String getProjectDirectory() { return sub(ProjectLocations.getProjectSubdirectory()); }
    public java.lang.String getForecastDirectory() { return sub(ProjectLocations.getForecastSubdirectory()); }
    public java.lang.String getDataDirectory() { return sub(ProjectLocations.getDataSubdirectory()); }
    private java.lang.String sub(java.lang.String s) {
        if (directory == null) return null;
        return s == null || s.isEmpty() ? directory : rma.util.RMAIO.concatPath(directory, s);
    }
    public boolean equals(java.lang.Object o) {
        if (!(o instanceof ProjectLocation)) return false;
        ProjectLocation p = (ProjectLocation) o;
        return java.util.Objects.equals(name, p.name) && java.util.Objects.equals(directory, p.directory);
    }
    public int hashCode() { return java.util.Objects.hash(name, directory); }
    /** The name (shown in lists and combo boxes). */
    public java.lang.String toString() { return name == null ? String.valueOf(directory) : name; }
}
