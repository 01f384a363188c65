/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.editors;

public class ProjectEditor {
    public ProjectEditor() {}
    public void setEditable(boolean a0) {}
    public void setFrameIcon(javax.swing.ImageIcon a0) {}
    public void setTitle(java.lang.String a0) {}
}
