/*
 * Stand-in for a library that no package registry serves: a JFrame with the members this
 * project calls; getTopWindow finds the focused (or first showing) window, window listeners and
 * placement go to the JFrame, the other members return defaults (0, false, null).
 */
package rma.swing;

public class RmaJFrame extends javax.swing.JFrame {
    private boolean modified;
    public RmaJFrame() {}
    public void setModified(boolean a0) { this.modified = a0; }
    /** The focused window, else the active one, else the first showing frame. */
    public static java.awt.Window getTopWindow() {
        java.awt.KeyboardFocusManager kfm = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager();
        java.awt.Window w = kfm.getFocusedWindow() != null ? kfm.getFocusedWindow() : kfm.getActiveWindow();
        if (w != null && w.isShowing()) {
            return w;
        }
        for (java.awt.Frame f : java.awt.Frame.getFrames()) {
            if (f.isShowing()) {
                return f;
            }
        }
        return null;
    }
    public static int getUnitSystem() { return 0; }
    public void setLocationRelativeTo(java.lang.Object a0) { super.setLocationRelativeTo(a0 instanceof java.awt.Component ? (java.awt.Component) a0 : null); }
    public void addWindowListener(java.awt.event.WindowAdapter a0) { super.addWindowListener(a0); }
    public boolean isModified() { return modified; }
    public boolean isAncestorOf(javax.swing.JComponent a0) { return false; }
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
    public void setLocation() {}
    public void clearForm() {}
    public static rma.swing.RmaJFrame getWindow(java.lang.String a0) { return null; }
    public void setSystemClosable(boolean a0) {}
    public void setLayout(java.awt.GridBagLayout a0) {}
    public void add(java.awt.Component a0, java.awt.GridBagConstraints a1) {}
    public static void setDisplayScale(int a0, double a1) {}
    public void updateUnitSystem(java.awt.Container a0) {}
}
