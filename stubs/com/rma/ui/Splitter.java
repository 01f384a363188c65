/*
 * Stand-in for a library that no package registry serves: the split pane of a ProjectTab
 * (project tree above, content tree below).
 */
package com.rma.ui;

public class Splitter extends javax.swing.JSplitPane {
    public Splitter() { super(VERTICAL_SPLIT); }
    public Splitter(int orientation, java.awt.Component top, java.awt.Component bottom) {
        super(orientation, top, bottom);
        setResizeWeight(0.6);
        setBorder(null);
    }
    public void setDividerLocation(float proportion) { super.setDividerLocation((double) proportion); }
}
