/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). A
 * JPanel (the layout constructor and setBorder pass on to it). It declares no other members: the
 * names its inner-class subclasses use (_namePanel, _unitsCombo, _fileTxt, the units and
 * coordinate system setters) belong to their enclosing panels, which an inherited member of the
 * same name would hide.
 */
package com.rma.swing;

public class ToolTipJPanel extends javax.swing.JPanel {
    private boolean modified;
    public ToolTipJPanel() {}
    public ToolTipJPanel(java.awt.GridBagLayout layout) { super(layout); }
    public void setModified(boolean modified) { this.modified = modified; }
    public boolean isModified() { return modified; }
    public void setBorder(javax.swing.border.TitledBorder border) { super.setBorder(border); }
}
