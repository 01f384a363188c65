/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). The label keeps
 * an object and shows its name (its text when it has none); other bodies return defaults.
 */
package rma.swing;

public class RmaJObjectLabel extends javax.swing.JLabel {
    private java.lang.Object object;
    public RmaJObjectLabel() {}
    /** A label showing the object (its toString()). */
    public RmaJObjectLabel(java.lang.Object a0) { setObject(a0); }
    @SuppressWarnings("unchecked")
    public <R> R getObject() { return (R) object; }
    public void addMouseListener(java.awt.event.MouseAdapter a0) { super.addMouseListener(a0); }
    public com.rma.client.BrowserFrame getGlassPane() { return null; }
    public void setObject(java.lang.Object a0) {
        object = a0;
        setText(a0 == null ? "" : a0 instanceof hec.lang.NamedType ? ((hec.lang.NamedType) a0).getName() : a0.toString());
    }
}
