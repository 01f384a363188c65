/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A button that carries an object
 * and shows its text (or the text given).
 */
package rma.swing;

public class RmaJObjectButton extends javax.swing.JButton {
    private java.lang.Object object;
    public RmaJObjectButton() {}
    /** A button for the object, showing its text. */
    public RmaJObjectButton(java.lang.Object object) { this(object, java.lang.String.valueOf(object)); }
    public RmaJObjectButton(java.lang.Object object, java.lang.String text) { super(text); this.object = object; }
    public java.lang.Object getObject() { return object; }
    public void addMouseListener(java.awt.event.MouseAdapter listener) { super.addMouseListener(listener); }
    public void setObject(java.lang.Object object) { this.object = object; }
}
