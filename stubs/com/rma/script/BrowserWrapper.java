/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.script;

public class BrowserWrapper {
    public BrowserWrapper() {}
    public static com.rma.script.Frame getFrame() { return null; }
    public static com.rma.model.Project openProject(java.lang.String a0) { return null; }
    public static boolean closeProject() { return false; }
    public static boolean isProjectOpened() { return false; }
}
