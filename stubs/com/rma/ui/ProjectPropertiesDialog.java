/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. The modal project properties dialog (Project > Project Properties):
 * the project's name and file (read only) and its description on a GridBagLayout content pane
 * (rows 0-2; subclasses add rows in buildControls), the pages the registered
 * ProjectPropertiesPageFactory factories make as tabs (row 10), and OK / Cancel (row 20). OK
 * writes the description and every page into the project and saves it.
 */
package com.rma.ui;

import java.awt.GridBagConstraints;
import java.awt.Insets;

public class ProjectPropertiesDialog extends javax.swing.JDialog {
    private final javax.swing.JTextField _nameField = new javax.swing.JTextField(30);
    private final javax.swing.JTextField _fileField = new javax.swing.JTextField(30);
    private final javax.swing.JTextArea _descArea = new javax.swing.JTextArea(4, 30);
    private final java.util.List<com.rma.client.PropertiesPage> _pages = new java.util.ArrayList<>();
    private com.rma.model.Project _project;
    public ProjectPropertiesDialog() {}
    /** Builds the dialog on the project and shows it (modal). */
    public ProjectPropertiesDialog(java.awt.Frame owner, com.rma.model.Project project) {
        super(owner, (project != null ? project.getName() + " " : "") + "Properties", true);
        _project = project;
        getContentPane().setLayout(new java.awt.GridBagLayout());
        buildControls();
        fillForm(project);
        pack();
        setLocationRelativeTo(owner);
        setVisible(true);
    }
    private void addRow(int row, String label, java.awt.Component c) {
        getContentPane().add(new javax.swing.JLabel(label), new GridBagConstraints(0, row, 1, 1, 0, 0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        getContentPane().add(c, new GridBagConstraints(1, row, 1, 1, 1, row == 2 ? 1 : 0,
            GridBagConstraints.NORTHWEST, row == 2 ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
    }
    protected void buildControls() {
        _nameField.setEditable(false);
        _fileField.setEditable(false);
        addRow(0, "Name:", _nameField);
        addRow(1, "File:", _fileField);
        addRow(2, "Description:", new javax.swing.JScrollPane(_descArea));
        javax.swing.JTabbedPane tabs = new javax.swing.JTabbedPane();
        com.rma.commands.CommandManager cmd = com.rma.commands.CommandManager.getInstance(this);
        for (com.rma.factories.PropertyPageFactory f : com.rma.factories.ProjectPropertiesPageFactory.getPropertyPageFactories()) {
            com.rma.client.PropertiesPage page = f.createPropertyPage(cmd);
            if (page != null) {
                _pages.add(page);
                tabs.addTab(page.getTabName() != null ? page.getTabName() : page.getClass().getSimpleName(), page);
            }
        }
        if (!_pages.isEmpty()) {
            getContentPane().add(tabs, new GridBagConstraints(0, 10, 2, 1, 1, 1, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
        }
        javax.swing.JButton ok = new javax.swing.JButton("OK");
        ok.addActionListener(e -> { saveForm(); dispose(); });
        javax.swing.JButton cancel = new javax.swing.JButton("Cancel");
        cancel.addActionListener(e -> dispose());
        javax.swing.JPanel buttons = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(buttons, new GridBagConstraints(0, 20, 2, 1, 1, 0, GridBagConstraints.EAST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    }
    protected void fillForm(com.rma.model.Project project) {
        if (project == null) return;
        _nameField.setText(project.getName());
        _fileField.setText(project.getProjectFile() != null ? project.getProjectFile().getAbsolutePath() : "");
        _descArea.setText(project.getDescription() != null ? project.getDescription() : "");
        for (com.rma.client.PropertiesPage page : _pages) page.fillPanel(project);
    }
    private void saveForm() {
        if (_project == null) return;
        _project.setDescription(_descArea.getText());
        for (com.rma.client.PropertiesPage page : _pages) page.savePanel(_project);
        _project.saveProject();
    }
    /** The page of that class, or null. */
    public com.rma.client.PropertiesPage getPage(java.lang.Class pageClass) {
        for (com.rma.client.PropertiesPage page : _pages) if (pageClass.isInstance(page)) return page;
        return null;
    }
}
