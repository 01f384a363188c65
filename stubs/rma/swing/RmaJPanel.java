/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A JPanel: layouts, added and removed
 * components and property-change events are the JPanel's own; setModified keeps a flag for
 * isModified; the pathname members do nothing.
 */
package rma.swing;

public class RmaJPanel extends javax.swing.JPanel {
    private boolean modified;
    public RmaJPanel() {}
    /** A panel with that layout. */
    public RmaJPanel(java.lang.Object a0) { if (a0 instanceof java.awt.LayoutManager) setLayout((java.awt.LayoutManager) a0); }
    public void setModified(boolean a0) { this.modified = a0; }
    public void replacePathnames(java.util.Vector a0) {}
    public void addPathnames(java.util.Vector a0) {}
    public boolean isModified() { return modified; }
    public void setFowardModifiedEvents(boolean a0) {}
    public void firePropertyChange(java.lang.String a0, java.lang.Object a1, java.lang.Object a2) { super.firePropertyChange(a0, a1, a2); }
}
