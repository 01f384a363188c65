/*
 * Stand-in for a library that no package registry serves: the toolbar panel of one ToolBarGroup,
 * an ActionButton (icon only) for each of the group's actions.
 */
package com.rma.ui;

import java.awt.FlowLayout;

import javax.swing.Action;
import javax.swing.BorderFactory;

import com.rma.client.ToolBarGroup;

import rma.swing.action.ActionButton;

public class ToolbarPanel extends javax.swing.JPanel {
    private ToolBarGroup group;
    public ToolbarPanel() { this(new ToolBarGroup()); }
    public ToolbarPanel(ToolBarGroup group) {
        super(new FlowLayout(FlowLayout.LEFT, 1, 0));
        setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 6));
        this.group = group;
        group.setPanel(this);
        setToolTipText(group.getHelpString());
        rebuild();
    }
    public java.lang.Object getToolBarGroup() { return group; }
    public void addButton(Action action) {
        ActionButton b = new ActionButton(action);
        b.setShowText(false);
        add(b);
        revalidate();
    }
    public void rebuild() {
        removeAll();
        for (Object a : group.getActions()) {
            addButton((Action) a);
        }
        revalidate();
        repaint();
    }
}
