/*
 * Stand-in for a library that no package registry serves: the application's user preferences,
 * a java.util.prefs node per program with named child nodes (getNode) and a node per project.
 */
package com.rma.client;

import java.util.prefs.Preferences;

public class BrowserPreferences {
    private final Preferences root;
    public BrowserPreferences() { this(Preferences.userNodeForPackage(BrowserPreferences.class)); }
    public BrowserPreferences(Preferences root) { this.root = root; }
    /** The child node of that name (its string form; "/" starts no absolute path here). */
    public java.util.prefs.Preferences getNode(java.lang.Object name) {
        String n = String.valueOf(name).replace('/', '_');
        return n.isEmpty() ? root : root.node(n);
    }
    public java.util.prefs.Preferences getProjectPreferenceNode(com.rma.model.Project project) {
        return getNode(project != null && project.getName() != null ? "project-" + project.getName() : "project");
    }
    public java.util.prefs.Preferences getProjectPreferenceNode() { return getProjectPreferenceNode(com.rma.model.Project.getCurrentProject()); }
    /** Places the window as saved under key, if it was. */
    public java.util.prefs.Preferences setWindowSizeLocation(java.lang.Object window, java.lang.Object key) {
        Preferences p = getNode("windows").node(String.valueOf(key).replace('/', '_'));
        if (window instanceof java.awt.Window && p.getInt("w", 0) > 0) {
            ((java.awt.Window) window).setBounds(p.getInt("x", 0), p.getInt("y", 0), p.getInt("w", 0), p.getInt("h", 0));
        }
        return p;
    }
    public java.util.prefs.Preferences saveWindowSizeLocation(java.lang.Object window, java.lang.Object key) {
        Preferences p = getNode("windows").node(String.valueOf(key).replace('/', '_'));
        if (window instanceof java.awt.Window) {
            java.awt.Rectangle r = ((java.awt.Window) window).getBounds();
            p.putInt("x", r.x);
            p.putInt("y", r.y);
            p.putInt("w", r.width);
            p.putInt("h", r.height);
        }
        return p;
    }
}
