/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.client;

public class RemoveFromMapManager {
    public RemoveFromMapManager() {}
    protected boolean shouldRemoveDepMap(java.lang.Object a0) { return false; }
    protected boolean shouldRemoveDepManager(java.lang.Object a0) { return false; }
    public void removeManager(java.lang.Object a0) {}
    public void setManager(com.rma.model.Manager a0) {}
    public void removeManager(com.rma.client.MapSchematic[] a0, com.rma.model.Manager a1) {}
}
