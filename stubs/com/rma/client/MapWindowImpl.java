/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.client;

public class MapWindowImpl extends rma.swing.RmaJFrame implements com.rma.client.MapWindow {
    public MapWindowImpl() {}
    public MapWindowImpl(com.rma.client.MapSchematic a0) {}
    public void windowClosingAction() {}
    public void addAccessoryPanel(javax.swing.JComponent a0, int a1) {}
    public com.rma.client.MapSchematic getMapSchematic() { return null; }
    public void reattachAction() {}
    public hec.map.MapPanel getMapPanel() { return null; }
    public javax.swing.JComponent getAccessoryPanel() { return null; }
    public static java.util.Vector getOpenWindows() { return null; }
}
