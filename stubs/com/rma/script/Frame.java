/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.script;

public class Frame {
    public Frame() {}
    public java.util.List getMapSchematicsContainingManager(java.lang.Object a0) { return null; }
    public hec.client.ClientMode[] getModes() { return null; }
    public void removeMode(hec.client.ClientMode a0) {}
    public javax.swing.JMenuBar getJMenuBar() { return null; }
    public void updateTitle() {}
    public void resetWorkspace() {}
    public void closeWorkspace() {}
    public hec.client.ClientMode getCurrentMode() { return null; }
    public boolean selectMode(java.lang.String a0) { return false; }
    public void setVisible(boolean a0) {}
    public hec.map.MapPanel getMapPanel() { return null; }
    public void toFront() {}
    public void updateWorkspace() {}
}
