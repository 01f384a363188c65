/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A recent-project menu item: its text is the
 * project's name, its name the project file's path.
 */
package com.rma.ui;

public class ProjectMenuItem extends javax.swing.JMenuItem {
    public ProjectMenuItem() {}
    public ProjectMenuItem(java.lang.String text, java.lang.String name) {
        super(text);
        setName(name);
    }
    public void actionPerformed(java.awt.event.ActionEvent a0) {}
}
