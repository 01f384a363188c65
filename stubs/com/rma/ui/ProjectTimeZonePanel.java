/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.ui;

public class ProjectTimeZonePanel {
    public ProjectTimeZonePanel() {}
    public void savePanel() {}
    public javax.swing.JMenuItem findMenuForAction(hec2.rts.action.CustomTimeZoneAction a0) { return null; }
    public java.util.prefs.Preferences getPreferences() { return null; }
}
