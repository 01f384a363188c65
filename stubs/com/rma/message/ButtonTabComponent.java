/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The component a tab shows in its place: the
 * tab's title, then (component 1) a close button whose press calls removeTab, which removes
 * the tab it stands for from the tabbed pane.
 */
package com.rma.message;

public class ButtonTabComponent extends javax.swing.JPanel {
    private rma.swing.RmaJTabbedPane _pane;
    public ButtonTabComponent() {}
    public ButtonTabComponent(java.lang.String title, rma.swing.RmaJTabbedPane pane) {
        super(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 2, 0));
        _pane = pane;
        setOpaque(false);
        add(new javax.swing.JLabel(title));
        javax.swing.JButton close = new javax.swing.JButton("x");
        close.setMargin(new java.awt.Insets(0, 2, 0, 2));
        close.addActionListener(e -> removeTab());
        add(close);
    }
    public void removeTab() {
        int i = _pane == null ? -1 : _pane.indexOfTabComponent(this);
        if (i >= 0) _pane.remove(i);
    }
}
