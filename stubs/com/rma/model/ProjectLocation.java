/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.model;

public class ProjectLocation {
    private java.lang.String name;
    public java.lang.String getName() { return name; }
    public void setName(java.lang.String a0) { this.name = a0; }
    public ProjectLocation() {}
    public ProjectLocation(java.lang.String a0, java.lang.String a1) {}
    public java.lang.String getProjectDirectory() { return null; }
    public java.lang.String getDirectory() { return null; }
    public java.lang.String getDataDirectory() { return null; }
    public java.lang.String getForecastDirectory() { return null; }
}
