/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers: a button.
 */
package rma.swing;

public class RmaJButton extends javax.swing.JButton {
    public RmaJButton() {}
    /** A button showing that text or icon, or made from that action. */
    public RmaJButton(java.lang.Object a0) {
        if (a0 instanceof javax.swing.Action) setAction((javax.swing.Action) a0);
        else if (a0 instanceof javax.swing.Icon) setIcon((javax.swing.Icon) a0);
        else if (a0 != null) setText(a0.toString());
    }
}
