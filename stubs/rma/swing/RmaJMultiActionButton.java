/*
 * Stand-in for a library that no package registry serves, written from this project's callers: a
 * button for several actions (addAction): pressing it shows a menu of them under it, and the
 * action picked there runs.
 */
package rma.swing;

public class RmaJMultiActionButton extends javax.swing.JButton {
    private final javax.swing.JPopupMenu actions = new javax.swing.JPopupMenu();
    public RmaJMultiActionButton() { this(null); }
    public RmaJMultiActionButton(java.lang.String text) {
        super(text);
        addActionListener(e -> actions.show(this, 0, getHeight()));
    }
    public void addAction(javax.swing.Action action) { actions.add(action); }
}
