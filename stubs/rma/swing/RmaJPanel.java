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
    public RmaJPanel(java.lang.Object a0) { if (a0 instanceof java.awt.LayoutManager) setLayout((java.awt.LayoutManager) a0); }
    public void setModified(boolean a0) {
        this.modified = a0;
        for (java.awt.Container c = this; a0 && c != null; c = c.getParent()) {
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
    public void setFowardModifiedEvents(boolean a0) { this.forward = a0; }
    public void firePropertyChange(java.lang.String a0, java.lang.Object a1, java.lang.Object a2) { super.firePropertyChange(a0, a1, a2); }
}
