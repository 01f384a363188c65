/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. getFrame gives the script view of the running
 * program's frame; the other bodies return defaults (0, false, null).
 */
package com.rma.script;

public class BrowserWrapper {
    public BrowserWrapper() {}
    /** The script view of the running program's frame; null while there is none. */
    public static com.rma.script.Frame getFrame() {
        com.rma.client.BrowserFrame f = com.rma.client.Browser.getBrowserFrame();
        return f == null ? null : new com.rma.script.Frame(f);
    }
    public static com.rma.model.Project openProject(java.lang.String a0) { return null; }
    public static boolean closeProject() { return false; }
    public static boolean isProjectOpened() { return false; }
}
