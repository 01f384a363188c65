/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A submenu (a JMenu: the ensemble log menu
 * groups its members' log items in these); its items are added with JMenu's own add.
 */
package com.rma.swing;

public class EnablableJMenu extends javax.swing.JMenu {
    public EnablableJMenu() {}
    public EnablableJMenu(java.lang.String text) { super(text); }
}
