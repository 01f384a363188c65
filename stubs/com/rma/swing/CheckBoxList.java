/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.swing;

public class CheckBoxList extends javax.swing.JCheckBox {
    public CheckBoxList() {}
    public CheckBoxList(com.rma.commands.CommandManager a0) {}
    public java.awt.Dimension getPreferredScrollableViewportSize() { return null; }
    public java.util.List getCheckedItems() { return null; }
    public int getItemCount() { return 0; }
    public void setModel(java.lang.Object a0) {}
    public javax.swing.JCheckBoxMenuItem getItemAt(int a0) { return null; }
}
