/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers: a JScrollPane (its corners are its own).
 */
package rma.swing;

public class ScrollPane extends javax.swing.JScrollPane {
    public ScrollPane() {}
}
