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
    public RmaJObjectLabel(java.lang.Object object) { setObject(object); }
    @SuppressWarnings("unchecked")
    public <R> R getObject() { return (R) object; }
    public void addMouseListener(java.awt.event.MouseAdapter listener) { super.addMouseListener(listener); }
    public com.rma.client.BrowserFrame getGlassPane() { return null; }
    public void setObject(java.lang.Object newObject) {
        object = newObject;
        setText(newObject == null ? "" : newObject instanceof hec.lang.NamedType ? ((hec.lang.NamedType) newObject).getName() : newObject.toString());
    }
}
