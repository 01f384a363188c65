/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. The panel of the "New <project>" dialog: the generic new-object
 * panel (name, description, and in _fileTxt the folder the project goes in, the project's
 * name appended as its own sub folder) plus, in _namePanel, a units row (row 3) and a
 * coordinate system row (row 4, "Edit..." runs editCoordInfoAction). getSelectedFile() is the
 * project's folder <directory>/<name>; the project factory makes <folder>/<name>.<extension>.
 * The start folder is the last one used (preference node "NewProject", key "LastDirectory"),
 * else the user's home (plus the browser's default project sub folder).
 */
package com.rma.ui;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;

import rma.swing.RmaJComboBox;

public class NewProjectPanel extends com.rma.ui.GenericNewObjectPanel {
    private hec.map.crs.CoordinateReferenceSystem coordinateReferenceSystem;
    /** The units combo box (subclasses enable/disable it). */
    public RmaJComboBox _unitsCombo;
    private JTextField crsField;
    private JButton crsButton;

    public NewProjectPanel() {}

    @Override
    protected void createControls() {
        super.createControls();
        String label = Browser.getBrowser() != null ? Browser.getBrowser().getProjectLabel() : "Project";
        _namePanel.setNameLabel(BrowserI18n.getI18n("ProjectDialog.NameLabel").format(label));
        _namePanel.setDescriptionLabel(BrowserI18n.getI18n("ProjectDialog.DescriptionLabel").getText());
        _fileLabel.setText(BrowserI18n.getI18n("ProjectDialog.DirectoryLabel").getText());
        setAppendNameToStartDirectory(true);
        setSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        _unitsCombo = new RmaJComboBox(new Object[] {unitText(1), unitText(2)});
        _unitsCombo.setSelectedIndex(0);
        JLabel unitsLabel = new JLabel(BrowserI18n.getI18n("ProjectDialog.UnitsLabel").getText());
        unitsLabel.setLabelFor(_unitsCombo);
        addRow(3, unitsLabel, _unitsCombo);

        crsField = new JTextField("X-Y");
        crsField.setEditable(false);
        crsButton = new JButton("Edit...");
        crsButton.addActionListener(e -> editCoordInfoAction());
        JPanel crsPanel = new JPanel(new java.awt.BorderLayout(5, 0));
        crsPanel.add(crsField, java.awt.BorderLayout.CENTER);
        crsPanel.add(crsButton, java.awt.BorderLayout.EAST);
        JLabel crsLabel = new JLabel(BrowserI18n.getI18n("ProjectDialog.CoordinateSystemLabel").getText());
        crsLabel.setLabelFor(crsField);
        addRow(4, crsLabel, crsPanel);

        setDirectory(defaultDirectory());
    }
    private void addRow(int row, JLabel label, java.awt.Component c) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = row;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(5, 5, 0, 5);
        _namePanel.add(label, gbc);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = row;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(5, 5, 0, 5);
        _namePanel.add(c, gbc);
    }
    private static String unitText(int system) {
        return BrowserI18n.getI18n(system == 2 ? "BrowserFrame.SIUnitSystemMenu" : "BrowserFrame.EnglishUnitSystemMenu").getText();
    }
    /** The last folder a project was made in, else the user's home (+ the default sub folder). */
    private static String defaultDirectory() {
        java.util.prefs.Preferences prefs = newProjectPreferences();
        String dir = prefs != null ? prefs.get("LastDirectory", null) : null;
        if (dir != null && new File(dir).isDirectory()) return dir;
        dir = System.getProperty("user.home");
        String sub = Browser.getBrowser() != null ? Browser.getBrowser().getDefaultProjectSubDirectory() : null;
        return sub != null ? new File(dir, sub).getPath() : dir;
    }
    private static java.util.prefs.Preferences newProjectPreferences() {
        return Browser.getBrowserFrame() != null ? Browser.getBrowserFrame().getPreferences().getNode("NewProject") : null;
    }
    /** Remembers the folder (without the name) as the start folder of the next new project. */
    public void saveLastDirectory() {
        java.util.prefs.Preferences prefs = newProjectPreferences();
        String dir = getDirectory();
        if (prefs != null && dir != null && !dir.isEmpty()) prefs.put("LastDirectory", dir);
    }

    /** The coordinate system button's action; subclasses show their dialog. */
    protected void editCoordInfoAction() {}
    public hec.map.crs.CoordinateReferenceSystem getCoordinateReferenceSystem() { return coordinateReferenceSystem; }
    public void setCoordinateReferenceSystem(hec.map.crs.CoordinateReferenceSystem coordinateReferenceSystem) {
        this.coordinateReferenceSystem = coordinateReferenceSystem;
        String name = coordinateReferenceSystem != null ? coordinateReferenceSystem.getName() : null;
        if (crsField != null) crsField.setText(name != null ? name : "X-Y");
    }
    public void setCoordinateReferenceSystemButtonEnabled(boolean enabled) { if (crsButton != null) crsButton.setEnabled(enabled); }
    /** 1 English, 2 SI. */
    public int getSelectedUnitSystem() { return _unitsCombo != null && _unitsCombo.getSelectedIndex() == 1 ? 2 : 1; }
    public void setUnitsComboSelection(int unitSystem) { if (_unitsCombo != null) _unitsCombo.setSelectedIndex(unitSystem == 2 ? 1 : 0); }
    public void setUnitsComboEnabled(boolean enabled) { if (_unitsCombo != null) _unitsCombo.setEnabled(enabled); }
    /** A document for the name field (e.g. one that allows file-name characters only). */
    public void setNameDocument(rma.swing.text.FilenameDocument document) { if (document != null) _namePanel.getNameField().setDocument(document); }
    protected javax.swing.JFileChooser createFileChooser(java.lang.String directory) {
        JFileChooser chooser = new JFileChooser(directory);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return chooser;
    }
    public void remove(java.awt.Component component) { super.remove(component); }
    public void setDescription(java.lang.Object description) { setSelectedDescription(description == null ? null : description.toString()); }
    /**
     * A project file (or its folder) to start from: its folder's parent becomes the directory,
     * so the project goes into a sibling folder named after the project.
     */
    public void setSelectedFile(java.io.File file) {
        if (file == null) return;
        File folder = file.isDirectory() ? file : file.getAbsoluteFile().getParentFile();
        if (folder != null && folder.getParent() != null) setDirectory(folder.getParent());
    }
}
