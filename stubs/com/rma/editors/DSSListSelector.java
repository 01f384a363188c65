/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.editors;

public class DSSListSelector {
    public DSSListSelector() {}
    public DSSListSelector(java.lang.Object a0, java.lang.String a1, int a2, boolean a3, boolean a4) {}
    public java.util.List getSelectedPaths() { return null; }
    public <R> R getDSSFilename() { return null; }
    public void setVisible(boolean a0) {}
    public void setDssFilename(java.lang.String a0) {}
    public void toFront() {}
    public void addWindowListener(java.awt.event.WindowAdapter a0) {}
    public java.util.Vector getSelectionList() { return null; }
    public void setDirectory(java.lang.String a0) {}
    public void setPathSelectionMode(int a0) {}
    public void setTitle(java.lang.String a0) {}
    public org.geotools.data.Query getSelectionAndFilterPanel() { return null; }
    public void clearSelection() {}
    public void setFilter(java.lang.String a0) {}
}
