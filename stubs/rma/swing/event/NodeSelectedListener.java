/*
 * Stand-in for a library that no package registry serves, written from this project's callers: told
 * by a NodeSelectionListener of the check-box node a click selected or cleared.
 */
package rma.swing.event;

public interface NodeSelectedListener {
    public void nodeSelected(rma.swing.tree.CheckBoxNode a0);
}
