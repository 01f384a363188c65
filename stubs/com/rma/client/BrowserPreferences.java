/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.client;

public class BrowserPreferences {
    public BrowserPreferences() {}
    public java.util.prefs.Preferences getNode(java.lang.Object a0) { return null; }
    public java.util.prefs.Preferences setWindowSizeLocation(java.lang.Object a0, java.lang.Object a1) { return null; }
    public java.util.prefs.Preferences saveWindowSizeLocation(java.lang.Object a0, java.lang.Object a1) { return null; }
    public java.util.prefs.Preferences getProjectPreferenceNode(com.rma.model.Project a0) { return null; }
    public java.util.prefs.Preferences getProjectPreferenceNode() { return null; }
}
