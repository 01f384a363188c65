/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.ui;

public class DnDMapDropListener implements java.awt.dnd.DropTargetListener {
    public DnDMapDropListener() {}
    public DnDMapDropListener(com.rma.ui.ProjectTree a0) {}
    public void drop(java.awt.dnd.DropTargetDropEvent a0) {}
    public void dragExit(java.awt.dnd.DropTargetEvent a0) {}
    public void dropActionChanged(java.awt.dnd.DropTargetDragEvent a0) {}
    public void dragOver(java.awt.dnd.DropTargetDragEvent a0) {}
    public void dragEnter(java.awt.dnd.DropTargetDragEvent a0) {}
}
