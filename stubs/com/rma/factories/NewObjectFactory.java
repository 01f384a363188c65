/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. Makes one kind of object through a dialog: createNewObjectPanel()
 * gives the panel, validPanel(panel) throws IllegalStateException (its message is shown) when
 * the input is not acceptable, createObject(panel) makes the object. The open variants do the
 * same for opening an existing one.
 */
package com.rma.factories;

public interface NewObjectFactory {
    public default javax.swing.JComponent createNewObjectPanel() { return null; }
    public default javax.swing.JComponent createOpenObjectPanel() { return null; }
    public default void validPanel(javax.swing.JComponent a0) throws java.lang.IllegalStateException {}
    public default java.lang.Object createObject(javax.swing.JComponent a0) { return null; }
    public default void openObject(javax.swing.JComponent a0) {}
    public default boolean isAvailable() { return true; }
    public default boolean isProjectFactory() { return false; }
}
