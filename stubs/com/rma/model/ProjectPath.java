/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.model;

public class ProjectPath {
    public ProjectPath() {}
    public static java.lang.String getRelativePath(java.lang.String a0) { return null; }
    public static java.lang.String getAbsolutePath(java.lang.String a0) { return null; }
}
