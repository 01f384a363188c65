/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A table model that takes over the columns and rows of the model it
 * is made from (the table is then given this one); rows are inserted and deleted by index. The
 * command manager's undo is not kept.
 */
package com.rma.swing.table;

public class RmaUndoTableModel extends rma.swing.table.RmaTableModel {
    public RmaUndoTableModel() {}
    public RmaUndoTableModel(rma.swing.table.RmaTableModelInterface tableModel, com.rma.commands.CommandManager a1) {
        java.util.Vector names = new java.util.Vector();
        for (int c = 0; c < tableModel.getColumnCount(); c++) names.add(tableModel.getColumnName(c));
        java.util.Vector rows = new java.util.Vector();
        for (int r = 0; r < tableModel.getRowCount(); r++) {
            java.util.Vector row = new java.util.Vector();
            for (int c = 0; c < tableModel.getColumnCount(); c++) row.add(tableModel.getValueAt(r, c));
            rows.add(row);
        }
        setDataVector(rows, names);
    }
    public void insertRow(int row, java.util.Vector rowData) { super.insertRow(row, rowData); }
}
