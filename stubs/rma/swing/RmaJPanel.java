/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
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
    public void setLayout(java.awt.LayoutManager2 a0) {}
    public boolean isModified() { return modified; }
    public void setFowardModifiedEvents(boolean a0) {}
    public void remove(hec.dataexchange.ui.ExtractGroupSourcePanel a0) {}
    public void firePropertyChange(java.lang.String a0, java.lang.Object a1, java.lang.Object a2) {}
    public void add(rma.swing.RmaJButton a0) {}
}
