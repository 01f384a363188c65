/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers: a JTextArea (its mouse listeners are
 * the text area's own); clearPerformed empties it; setModified does nothing.
 */
package rma.swing;

public class RmaJTextArea extends javax.swing.JTextArea {
    public RmaJTextArea() {}
    public RmaJTextArea(java.lang.String text) { super(text); }
    public RmaJTextArea(int rows, int columns) { super(rows, columns); }
    public void clearPerformed() { setText(""); }
    public void setModified(boolean a0) {}
}
