/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing;

public class RmaJMenuLabel extends javax.swing.AbstractAction {
    public RmaJMenuLabel() {}
    public RmaJMenuLabel(java.lang.String text) { super(text); }
    public void actionPerformed(java.awt.event.ActionEvent a0) {}
}
