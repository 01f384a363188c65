/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.editors;

public class AbstractEditor extends rma.swing.RmaJDialog {
    public java.lang.Object DO_NOTHING_ON_CLOSE;
    public static int DISPOSE_ON_CLOSE;
    private boolean modified;
    private boolean ignoreModifiedEvents;
    public AbstractEditor() {}
    public AbstractEditor(java.lang.Object a0, boolean a1) {}
    public AbstractEditor(java.awt.Window a0) {}
    public void setModal(boolean a0) {}
    public void pack() {}
    public void setTitle(java.lang.Object a0) {}
    public javax.swing.JComponent getContentPane() { return null; }
    public boolean isReadOnly() { return false; }
    public boolean isModified() { return modified; }
    public void addWindowListener(java.awt.event.WindowAdapter a0) {}
    public void setJMenuBar(javax.swing.JMenuBar a0) {}
    public void setModified(boolean a0) { this.modified = a0; }
    public boolean isIgnoreModifiedEvents() { return ignoreModifiedEvents; }
    public void setIgnoreModifiedEvents(boolean a0) { this.ignoreModifiedEvents = a0; }
    public void setDefaultCloseOperation(java.lang.Object a0) {}
    public void toFront() {}
    public void setLocationRelativeTo(java.awt.Container a0) {}
}
