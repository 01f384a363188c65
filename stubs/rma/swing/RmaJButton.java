/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers: a button.
 */
package rma.swing;

public class RmaJButton extends javax.swing.JButton {
    public RmaJButton() {}
    /** A button showing that text or icon, or made from that action. */
    public RmaJButton(java.lang.Object content) {
        if (content instanceof javax.swing.Action) setAction((javax.swing.Action) content);
        else if (content instanceof javax.swing.Icon) setIcon((javax.swing.Icon) content);
        else if (content != null) setText(content.toString());
    }
}
