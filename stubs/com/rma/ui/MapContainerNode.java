/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.ui;

public class MapContainerNode extends com.rma.model.MapContainer {
    public MapContainerNode() {}
    protected javax.swing.JPopupMenu createPopupMenu() { return null; }
    public void setUserObject(java.lang.String a0) {}
}
