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
    public AbstractEditor(java.lang.Object a0, boolean a1) { super(a0, (java.lang.Object) Boolean.valueOf(a1)); }
    public AbstractEditor(java.awt.Window a0) { super(a0); }
    public void setModal(boolean a0) { super.setModal(a0); }
    public void pack() { super.pack(); }
    public void setTitle(java.lang.Object a0) { super.setTitle(a0); }
    public javax.swing.JComponent getContentPane() { return (javax.swing.JComponent) super.getContentPane(); }
    public boolean isReadOnly() { return false; }
    public boolean isModified() { return modified; }
    public void setModified(boolean a0) { this.modified = a0; }
    public boolean isIgnoreModifiedEvents() { return ignoreModifiedEvents; }
    public void setIgnoreModifiedEvents(boolean a0) { this.ignoreModifiedEvents = a0; }
    public void setDefaultCloseOperation(java.lang.Object a0) { if (a0 instanceof Integer) setDefaultCloseOperation(((Integer) a0).intValue()); }
    public void addWindowListener(java.awt.event.WindowAdapter a0) { super.addWindowListener(a0); }
    public void setJMenuBar(javax.swing.JMenuBar a0) { super.setJMenuBar(a0); }
    public void toFront() { super.toFront(); }
    public void setLocationRelativeTo(java.awt.Container a0) { super.setLocationRelativeTo(a0); }
}
