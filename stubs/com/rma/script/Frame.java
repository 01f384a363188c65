/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The script view of the program's frame: the
 * map-schematic lookup hands on to the frame; the other bodies return defaults (0, false, null).
 */
package com.rma.script;

public class Frame {
    private com.rma.client.BrowserFrame _frame;
    public Frame() {}
    /** The script view of the frame; the calls below hand on to it. */
    Frame(com.rma.client.BrowserFrame frame) { _frame = frame; }
    public java.util.List getMapSchematicsContainingManager(java.lang.Object manager) { return _frame == null ? null : _frame.getMapSchematicsContainingManager(manager); }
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
