/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. displayManager shows a manager on
 * the frame's map window (BrowserFrame.displayManager); the other bodies return defaults (0,
 * false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.client;

public class DisplayManager {
    public DisplayManager() {}
    public void displayManager(java.lang.Object manager) { Browser.getBrowserFrame().displayManager(manager); }
    public void setManager(com.rma.model.Manager a0) {}
    public java.lang.Object shouldSaveLayout() { return null; }
    public com.rma.client.MapSchematic[] displaySelectMapDialog() { return null; }
    public void setShouldSaveLayout(boolean a0) {}
}
