/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A check box menu item that holds an object and shows its text (the
 * object's toString); getState tells whether it is checked.
 */
package rma.swing;

public class RmaJObjectCheckBoxMenuItem extends javax.swing.JCheckBoxMenuItem {
    private java.lang.Object _object;
    public RmaJObjectCheckBoxMenuItem() {}
    public RmaJObjectCheckBoxMenuItem(java.lang.Object object, boolean selected) { this(object); setState(selected); }
    public RmaJObjectCheckBoxMenuItem(java.lang.Object object) { super(java.lang.String.valueOf(object)); _object = object; }
    @SuppressWarnings("unchecked")
    /** The object the item holds (whatever its type). */
    public <R> R getObject() { return (R) _object; }
    public void putValue(java.lang.String key, java.lang.Object value) { putClientProperty(key, value); }
}
