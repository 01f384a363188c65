/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A JPanel: layouts, added and removed
 * components and property-change events are the JPanel's own; setModified keeps a flag for
 * isModified, and setModified(true) of this panel or of a panel inside it marks the enclosing
 * RmaJFrame/RmaJDialog modified while this panel forwards (setFowardModifiedEvents(true)); the
 * pathname members do nothing.
 */
package rma.swing;

public class RmaJPanel extends javax.swing.JPanel {
    private boolean modified;
    private boolean forward;
    public RmaJPanel() {}
    /** A panel with that layout. */
    public RmaJPanel(java.lang.Object layout) { if (layout instanceof java.awt.LayoutManager) setLayout((java.awt.LayoutManager) layout); }
    public void setModified(boolean modified) {
        this.modified = modified;
        for (java.awt.Container c = this; modified && c != null; c = c.getParent()) {
            if (c instanceof RmaJPanel && ((RmaJPanel) c).forward) {
                java.awt.Window w = javax.swing.SwingUtilities.getWindowAncestor(this);
                if (w instanceof rma.swing.RmaJDialog) ((rma.swing.RmaJDialog) w).setModified(true);
                else if (w instanceof rma.swing.RmaJFrame) ((rma.swing.RmaJFrame) w).setModified(true);
                return;
            }
        }
    }
    public void replacePathnames(java.util.Vector a0) {}
    public void addPathnames(java.util.Vector a0) {}
    public boolean isModified() { return modified; }
    public void setFowardModifiedEvents(boolean forward) { this.forward = forward; }
    public void firePropertyChange(java.lang.String propertyName, java.lang.Object oldValue, java.lang.Object newValue) { super.firePropertyChange(propertyName, oldValue, newValue); }
}
