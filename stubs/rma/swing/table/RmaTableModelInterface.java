/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. What the RMA table models add to a Swing table model: a row deleted
 * by index and a column's value class set.
 */
package rma.swing.table;

public interface RmaTableModelInterface extends javax.swing.table.TableModel {
    public void deleteRow(int a0);
    public void setColumnClass(int a0, java.lang.Class a1);
}
