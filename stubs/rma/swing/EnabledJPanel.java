/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A JPanel whose setEnabled enables
 * or disables what it holds; borders, layouts and listeners are the JPanel's own.
 */
package rma.swing;

public class EnabledJPanel extends javax.swing.JPanel {
    public EnabledJPanel() {}
    public EnabledJPanel(java.awt.LayoutManager layout) { super(layout); }
    /** Enables or disables the panel and the components in it. */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        enable(this, enabled);
    }
    private static void enable(java.awt.Container c, boolean on) {
        for (java.awt.Component k : c.getComponents()) {
            k.setEnabled(on);
            if (k instanceof java.awt.Container && !(k instanceof EnabledJPanel)) enable((java.awt.Container) k, on);
        }
    }
}
