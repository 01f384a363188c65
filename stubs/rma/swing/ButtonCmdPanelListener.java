/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). Told
 * of a ButtonCmdPanel click; the event's id is the button's bit. It has no other members: the
 * callers' anonymous listeners call setVisible/setModified/isModified of their enclosing dialog,
 * which an inherited member of the same name would hide.
 */
package rma.swing;

public interface ButtonCmdPanelListener {
    public void buttonCmdActionPerformed(java.awt.event.ActionEvent a0);
}
