/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. The panel of a "new object" dialog (GridBagLayout). createControls(),
 * called when the panel is built, puts _namePanel (a NameDescriptionPanel: name row 0,
 * description row 1) at row 0; its row 2 holds _fileLabel (column 0) and _filePanel (column 1,
 * holding _fileTxt, a path field with a browse button). Subclasses add rows to _namePanel or to
 * the panel itself. setDirectory(dir) puts the start folder in _fileTxt; with
 * setAppendNameToStartDirectory(true) the file name of the typed name is kept appended to it.
 * The getSelected... methods read the controls. validName() refuses (IllegalStateException with
 * the message to show) a blank name or one already in the existing-names list (setExistingNamesList;
 * names compared ignoring case).
 */
package com.rma.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class GenericNewObjectPanel extends javax.swing.JPanel {
    public hec.gui.NameDescriptionPanel _namePanel;
    public com.rma.swing.RmaFileChooserField _fileTxt;
    public java.lang.Object _existingNames;
    public javax.swing.JPanel _filePanel;
    public rma.swing.RmaJLabel _fileLabel;
    private boolean appendName;
    /** The file name of the typed name as last appended to the path field. */
    private String appendedName = "";
    private int maximumNameLength;
    private final DocumentListener nameListener = new DocumentListener() {
        public void insertUpdate(DocumentEvent e) { nameChanged(); }
        public void removeUpdate(DocumentEvent e) { nameChanged(); }
        public void changedUpdate(DocumentEvent e) { nameChanged(); }
    };

    public GenericNewObjectPanel() {
        super(new GridBagLayout());
        createControls();
    }

    /** Builds the name/description panel with its file row and places it at row 0. */
    protected void createControls() {
        _namePanel = new hec.gui.NameDescriptionPanel();
        _fileLabel = new rma.swing.RmaJLabel("Directory:");
        _fileTxt = new com.rma.swing.RmaFileChooserField();
        _fileTxt.setOpenDirectory();
        _fileLabel.setLabelFor(_fileTxt.getTextField());
        _filePanel = new javax.swing.JPanel(new java.awt.BorderLayout());
        _filePanel.add(_fileTxt, java.awt.BorderLayout.CENTER);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(5, 5, 0, 5);
        _namePanel.add(_fileLabel, gbc);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(5, 5, 0, 5);
        _namePanel.add(_filePanel, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        add(_namePanel, gbc);

        javax.swing.JTextField nameField = _namePanel.getNameField();
        nameField.getDocument().addDocumentListener(nameListener);
        // a replaced name document (setNameDocument) is watched as well
        nameField.addPropertyChangeListener("document", e -> {
            if (e.getOldValue() instanceof javax.swing.text.Document)
                ((javax.swing.text.Document) e.getOldValue()).removeDocumentListener(nameListener);
            if (e.getNewValue() instanceof javax.swing.text.Document)
                ((javax.swing.text.Document) e.getNewValue()).addDocumentListener(nameListener);
        });
    }

    /** Keeps the path field's last part equal to the typed name (when the name is appended). */
    private void nameChanged() {
        if (!appendName || _fileTxt == null) return;
        String text = _fileTxt.getText();
        if (text.isEmpty()) return;
        String base = !appendedName.isEmpty() && text.endsWith(appendedName)
                ? text.substring(0, text.length() - appendedName.length()) : text;
        if (!base.endsWith("/") && !base.endsWith("\\")) base += File.separator;
        appendedName = rma.util.RMAIO.userNameToFileName(getSelectedName());
        _fileTxt.setText(base + appendedName);
    }

    /** The start folder: put in the path field (with the name appended when asked for). */
    public void setDirectory(java.lang.String directory) {
        if (directory == null) {
            _fileTxt.setText("");
            return;
        }
        if (appendName) {
            String dir = directory;
            if (!dir.isEmpty() && !dir.endsWith("/") && !dir.endsWith("\\")) dir += File.separator;
            appendedName = rma.util.RMAIO.userNameToFileName(getSelectedName());
            _fileTxt.setText(dir + appendedName);
        } else {
            _fileTxt.setText(directory);
        }
    }
    /** The folder part of the path field (without the appended name). */
    public java.lang.String getDirectory() {
        String text = _fileTxt.getText();
        if (appendName && !appendedName.isEmpty() && text.endsWith(appendedName))
            return text.substring(0, text.length() - appendedName.length());
        return text;
    }
    public void setExistingNamesList(java.util.List existingNames) { _existingNames = existingNames; }
    /** Refuses a blank name or one of the existing names. */
    public void validName() throws java.lang.IllegalStateException { validName(getSelectedName(), _existingNames); }
    /** Refuses a blank name or one of the names (or named objects) of existing. */
    public static void validName(java.lang.String name, java.lang.Object existing) throws java.lang.IllegalStateException {
        if (name == null || name.trim().isEmpty()) throw new java.lang.IllegalStateException("Please enter a name.");
        if (!(existing instanceof java.util.Collection)) return;
        for (java.lang.Object o : (java.util.Collection<?>) existing) {
            java.lang.String used = o instanceof hec.lang.NamedType ? ((hec.lang.NamedType) o).getName() : java.lang.String.valueOf(o);
            if (name.trim().equalsIgnoreCase(used)) throw new java.lang.IllegalStateException("Name already exists: " + name.trim() + ".");
        }
    }
    public java.lang.String getSelectedName() {
        String name = _namePanel.getName();
        if (maximumNameLength > 0 && name.length() > maximumNameLength) name = name.substring(0, maximumNameLength);
        return name;
    }
    public void setSelectedName(java.lang.String name) { _namePanel.setName(name); }
    public java.lang.String getSelectedDescription() { return _namePanel.getDescription(); }
    public void setSelectedDescription(java.lang.String description) { _namePanel.setDescription(description); }
    /** The path in the path field, or null when it is empty. */
    public com.rma.io.RmaFile getSelectedFile() {
        String path = _fileTxt.getPath();
        return path.isEmpty() ? null : new com.rma.io.RmaFile(path);
    }
    public void setAppendNameToStartDirectory(boolean appendName) { this.appendName = appendName; }
    /** JFileChooser.FILES_ONLY / DIRECTORIES_ONLY for the browse button. */
    public void setSelectionMode(int mode) { _fileTxt.setFileSelectionMode(mode); }
    public void setFileComponentsVisible(boolean visible) {
        _fileLabel.setVisible(visible);
        _filePanel.setVisible(visible);
    }
    public void setMaximumNameLength(int maximumNameLength) { this.maximumNameLength = maximumNameLength; }
    /** For the dialog: focus on the name field. */
    public javax.swing.JTextField getNameField() { return _namePanel.getNameField(); }
}
