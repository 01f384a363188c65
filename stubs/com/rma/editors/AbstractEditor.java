/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). An editor is a
 * real dialog (owner, modal); the window members pass on to Swing; the modified flag is a plain
 * field.
 */
package com.rma.editors;

public class AbstractEditor extends rma.swing.RmaJDialog {
    public static final int DO_NOTHING_ON_CLOSE = javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE;
    public static final int DISPOSE_ON_CLOSE = javax.swing.WindowConstants.DISPOSE_ON_CLOSE;
    private boolean modified;
    private boolean ignoreModifiedEvents;
    public AbstractEditor() {}
    public AbstractEditor(java.lang.Object owner, boolean modal) { super(owner, (java.lang.Object) Boolean.valueOf(modal)); }
    public AbstractEditor(java.awt.Window owner) { super(owner); }
    public void setModal(boolean modal) { super.setModal(modal); }
    public void pack() { super.pack(); }
    public void setTitle(java.lang.Object title) { super.setTitle(title); }
    public javax.swing.JComponent getContentPane() { return (javax.swing.JComponent) super.getContentPane(); }
    public boolean isReadOnly() { return false; }
    public boolean isModified() { return modified; }
    public void setModified(boolean modified) { this.modified = modified; }
    public boolean isIgnoreModifiedEvents() { return ignoreModifiedEvents; }
    public void setIgnoreModifiedEvents(boolean ignoreModifiedEvents) { this.ignoreModifiedEvents = ignoreModifiedEvents; }
    public void setDefaultCloseOperation(java.lang.Object operation) { if (operation instanceof Integer) setDefaultCloseOperation(((Integer) operation).intValue()); }
    public void addWindowListener(java.awt.event.WindowAdapter listener) { super.addWindowListener(listener); }
    public void setJMenuBar(javax.swing.JMenuBar menuBar) { super.setJMenuBar(menuBar); }
    public void toFront() { super.toFront(); }
    public void setLocationRelativeTo(java.awt.Container component) { super.setLocationRelativeTo(component); }
}
