/*
 * Stand-in for a library that no package registry serves: a toolbar button for an Action that
 * shows the action's icon, and its text only when asked to (setShowText).
 */
package rma.swing.action;

public class ActionButton extends javax.swing.JButton {
    public ActionButton() {
        setFocusable(false);
    }
    public ActionButton(javax.swing.Action action) {
        this();
        setAction(action);
        setShowText(false);
    }
    public void setAction(com.rma.client.BrowserAction action) { super.setAction(action); }
    /** Shows or hides the action text; a button without an icon keeps its text. */
    public void setShowText(boolean show) {
        setHideActionText(!show && getIcon() != null);
    }
}
