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
    public RmaJObjectButton(java.lang.Object a0) { this(a0, java.lang.String.valueOf(a0)); }
    public RmaJObjectButton(java.lang.Object a0, java.lang.String a1) { super(a1); this.object = a0; }
    public java.lang.Object getObject() { return object; }
    public void addMouseListener(java.awt.event.MouseAdapter a0) { super.addMouseListener(a0); }
    public void setObject(java.lang.Object a0) { this.object = a0; }
}
