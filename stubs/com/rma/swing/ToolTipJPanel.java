/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.swing;

public class ToolTipJPanel extends javax.swing.JPanel {
    public com.rma.client.ObjectChooser _namePanel;
    public com.rma.client.BrowserAction _unitsCombo;
    public com.rma.io.RmaFile _fileTxt;
    private boolean modified;
    private hec.map.crs.CoordinateReferenceSystem coordinateReferenceSystem;
    public ToolTipJPanel() {}
    public ToolTipJPanel(java.awt.GridBagLayout a0) {}
    public void setModified(boolean a0) { this.modified = a0; }
    public boolean isModified() { return modified; }
    public void setBorder(javax.swing.border.TitledBorder a0) {}
    public void setUnitsComboSelection(int a0) {}
    public hec.map.crs.CoordinateReferenceSystem getCoordinateReferenceSystem() { return coordinateReferenceSystem; }
    public void setCoordinateReferenceSystem(hec.map.crs.CoordinateReferenceSystem a0) { this.coordinateReferenceSystem = a0; }
}
