/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. An editor window of the frame's desktop (an internal frame:
 * title and icon are the internal frame's); subclasses say what setEditable means.
 */
package com.rma.editors;

public class ProjectEditor extends javax.swing.JInternalFrame {
    public ProjectEditor() { super("", true, true, true, true); }
    public void setEditable(boolean a0) {}
}
