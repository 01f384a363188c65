/*
 * Stand-in for a library that no package registry serves: the frame's toolbar, a row of
 * ToolbarPanels (one per ToolBarGroup, in the order they were added).
 */
package com.rma.ui;

public class BrowserToolBar extends javax.swing.JToolBar {
    public BrowserToolBar() {
        setFloatable(false);
        setRollover(true);
    }
    /**
     * Unlike JToolBar, which returns any Component here, a child that is not a JPanel throws
     * ClassCastException.
     */
    @Override
    public javax.swing.JPanel getComponent(int i) { return (javax.swing.JPanel) super.getComponent(i); }
}
