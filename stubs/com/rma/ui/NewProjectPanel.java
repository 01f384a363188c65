/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.ui;

public class NewProjectPanel extends javax.swing.JPanel {
    public com.rma.client.BrowserAction _namePanel;
    public java.awt.Component _filePanel;
    public rma.swing.RmaJLabel _fileLabel;
    public com.registry.RegistryKey _fileTxt;
    private java.lang.String selectedName;
    private hec.map.crs.CoordinateReferenceSystem coordinateReferenceSystem;
    private java.lang.String selectedDescription;
    public NewProjectPanel() {}
    protected void createControls() {}
    public java.lang.String getSelectedName() { return selectedName; }
    public hec.map.crs.CoordinateReferenceSystem getCoordinateReferenceSystem() { return coordinateReferenceSystem; }
    public java.lang.String getSelectedDescription() { return selectedDescription; }
    public int getSelectedUnitSystem() { return 0; }
    public void setNameDocument(rma.swing.text.FilenameDocument a0) {}
    protected javax.swing.JFileChooser createFileChooser(java.lang.String a0) { return null; }
    public void setCoordinateReferenceSystemButtonEnabled(boolean a0) {}
    public void setUnitsComboEnabled(boolean a0) {}
    public void remove(java.awt.Component a0) {}
    public void setCoordinateReferenceSystem(hec.map.crs.CoordinateReferenceSystem a0) { this.coordinateReferenceSystem = a0; }
    public void setDirectory(java.lang.String a0) {}
    public void setDescription(java.lang.Object a0) {}
    public void setUnitsComboSelection(int a0) {}
    public void setSelectedName(java.lang.String a0) { this.selectedName = a0; }
    public void setSelectedDescription(java.lang.String a0) { this.selectedDescription = a0; }
    public void setSelectedFile(java.io.File a0) {}
}
