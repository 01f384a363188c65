/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.swing.table;

public class RmaUndoTableModel {
    public RmaUndoTableModel() {}
    public RmaUndoTableModel(rma.swing.table.RmaTableModelInterface a0, com.rma.commands.CommandManager a1) {}
    public void insertRow(int a0, java.util.Vector a1) {}
}
