/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.map;

public class SelectedMapsList {
    public SelectedMapsList() {}
    private java.io.File[] files = new java.io.File[0];
    /** The map files picked (the flag is kept by no caller). */
    public SelectedMapsList(java.io.File[] mapFiles, boolean a1) { if (mapFiles != null) files = mapFiles; }
    public java.io.File[] getSelectedMapFiles() { return files; }
    public void clear() { files = new java.io.File[0]; }
    public int size() { return files.length; }
}
