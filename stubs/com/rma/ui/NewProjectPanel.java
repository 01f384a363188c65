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
    private java.lang.String directory;
    private com.rma.io.RmaFile selectedFile;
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
    /** The folder the project goes in (the project factory adds <name>.<extension>). */
    public void setDirectory(java.lang.String a0) { this.directory = a0; }
    public java.lang.String getDirectory() { return directory; }
    public void setDescription(java.lang.Object a0) {}
    public void setUnitsComboSelection(int a0) {}
    public void setSelectedName(java.lang.String a0) { this.selectedName = a0; }
    public void setSelectedDescription(java.lang.String a0) { this.selectedDescription = a0; }
    /** A project file (or folder) chosen for the project; it wins over the directory. */
    public void setSelectedFile(java.io.File a0) { this.selectedFile = a0 == null ? null : new com.rma.io.RmaFile(a0.getPath()); }
    /** The chosen project file or folder: the selected file, else the directory (null when neither is set). */
    public com.rma.io.RmaFile getSelectedFile() {
        if (selectedFile != null) return selectedFile;
        return directory == null || directory.isEmpty() ? null : new com.rma.io.RmaFile(directory);
    }
}
