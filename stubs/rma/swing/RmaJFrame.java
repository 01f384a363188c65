/*
 * Stand-in for a library that no package registry serves: a JFrame with the members this
 * project calls. getTopWindow gives the frame the user works in (the focused window's frame, else
 * the first showing one), getWindow the showing frame of a title, setLocation() centres the frame
 * on the screen; layouts, added components, window listeners and placement go to the JFrame; the
 * display scale is the dialogs' (RmaJDialog.setDisplayScale), getUnitSystem the current study's
 * (RmaJDialog.getUnitSystem); the other members return defaults
 * (0, false, null).
 */
package rma.swing;

public class RmaJFrame extends javax.swing.JFrame {
    private boolean modified;
    public RmaJFrame() {}
    public void setModified(boolean modified) { this.modified = modified; }
    /**
     * The JFrame the focused (else the active) window is or belongs to; when there is none (no
     * focus yet, or a message box of no frame is closing) the first showing JFrame, the program's.
     */
    public static java.awt.Window getTopWindow() {
        java.awt.KeyboardFocusManager kfm = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager();
        java.awt.Window w = kfm.getFocusedWindow() != null ? kfm.getFocusedWindow() : kfm.getActiveWindow();
        while (w != null && !(w instanceof javax.swing.JFrame)) {
            w = w.getOwner();
        }
        if (w != null && w.isShowing()) {
            return w;
        }
        for (java.awt.Frame f : java.awt.Frame.getFrames()) {
            if (f instanceof javax.swing.JFrame && f.isShowing()) {
                return f;
            }
        }
        return null;
    }
    public static int getUnitSystem() { return rma.swing.RmaJDialog.getUnitSystem(); }
    public void setLocationRelativeTo(java.lang.Object component) { super.setLocationRelativeTo(component instanceof java.awt.Component ? (java.awt.Component) component : null); }
    public void addWindowListener(java.awt.event.WindowAdapter listener) { super.addWindowListener(listener); }
    public boolean isModified() { return modified; }
    /** The frames of this kind that are showing. */
    public static java.util.Vector getOpenWindows() {
        java.util.Vector<RmaJFrame> open = new java.util.Vector<>();
        for (java.awt.Frame f : java.awt.Frame.getFrames()) {
            if (f instanceof RmaJFrame && f.isShowing()) {
                open.add((RmaJFrame) f);
            }
        }
        return open;
    }
    /** Centres the frame on the screen. */
    public void setLocation() { setLocationRelativeTo(null); }
    public void clearForm() {}
    /** The showing frame of this kind with that title, or null. */
    public static rma.swing.RmaJFrame getWindow(java.lang.String title) {
        for (java.lang.Object f : getOpenWindows()) {
            if (((RmaJFrame) f).getTitle().equals(title)) {
                return (RmaJFrame) f;
            }
        }
        return null;
    }
    public void setSystemClosable(boolean a0) {}
    /** The display scale of a parameter, shared with the dialogs. */
    public static void setDisplayScale(int parameter, double scale) { rma.swing.RmaJDialog.setDisplayScale(parameter, scale); }
    public void updateUnitSystem(java.awt.Container a0) {}
}
