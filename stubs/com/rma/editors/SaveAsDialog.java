/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. It asks for the name and description a
 * manager is saved as; the new file is the manager's file renamed (same folder and extension).
 */
package com.rma.editors;

public class SaveAsDialog extends javax.swing.JDialog {
    public com.rma.model.AbstractManager _manager;
    public com.rma.client.BrowserProject _namedType;
    public com.rma.swing.RmaFileChooserField _nameTxt;
    public com.rma.swing.RmaFileChooserField _descriptionTxt;
    private final rma.swing.RmaJTextField _oldNameFld = new rma.swing.RmaJTextField();
    private final rma.swing.RmaJTextField _newNameFld = new rma.swing.RmaJTextField();
    private final javax.swing.JTextField _descFld = new javax.swing.JTextField(20);
    private java.util.List _existing;
    private boolean _canceled = true;
    public SaveAsDialog() { this(null, null, ""); }
    public SaveAsDialog(java.lang.Object owner, java.lang.Object manager, java.lang.String managerType) { this(owner, manager, managerType, null); }
    public SaveAsDialog(java.lang.Object owner, java.lang.Object manager, java.lang.String managerType, java.util.ArrayList existingNames) {
        super(owner instanceof java.awt.Window ? (java.awt.Window) owner : null, "Save " + managerType + " As", java.awt.Dialog.ModalityType.APPLICATION_MODAL);
        _existing = existingNames;
        if (manager instanceof com.rma.model.AbstractManager) _manager = (com.rma.model.AbstractManager) manager;
        if (manager instanceof hec.lang.NamedType) {
            _oldNameFld.setText(((hec.lang.NamedType) manager).getName());
            _descFld.setText(((hec.lang.NamedType) manager).getDescription());
        }
        createControls(managerType);
        pack();
        setLocationRelativeTo(getOwner());
    }
    protected void createControls(java.lang.String managerType) {
        getContentPane().setLayout(new java.awt.GridBagLayout());
        _oldNameFld.setEditable(false);
        java.lang.String[] labels = {"Current " + managerType + ":", "New Name:", "Description:"};
        java.awt.Component[] fields = {_oldNameFld, _newNameFld, _descFld};
        java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();
        gbc.insets = new java.awt.Insets(5, 5, 0, 5);
        gbc.anchor = java.awt.GridBagConstraints.WEST;
        for (int i = 0; i < labels.length; i++) {
            gbc.gridy = i;
            gbc.gridx = 0;
            gbc.weightx = 0;
            gbc.fill = java.awt.GridBagConstraints.NONE;
            getContentPane().add(new javax.swing.JLabel(labels[i]), gbc);
            gbc.gridx = 1;
            gbc.weightx = 1;
            gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
            getContentPane().add(fields[i], gbc);
        }
        javax.swing.JPanel buttons = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
        javax.swing.JButton ok = new javax.swing.JButton("OK");
        javax.swing.JButton cancel = new javax.swing.JButton("Cancel");
        ok.addActionListener(e -> okCmdAction());
        cancel.addActionListener(e -> setVisible(false));
        buttons.add(ok);
        buttons.add(cancel);
        gbc.gridy = 20;
        gbc.gridx = 0;
        gbc.gridwidth = 2;
        getContentPane().add(buttons, gbc);
    }
    /** Run before the save takes place; OK_OPTION lets it go on. */
    protected int okToSave() { return javax.swing.JOptionPane.OK_OPTION; }
    private void okCmdAction() {
        java.lang.String name = getSaveAsName();
        boolean taken = name.equalsIgnoreCase(_oldNameFld.getText());
        if (_existing != null) {
            for (java.lang.Object o : _existing) {
                taken |= name.equalsIgnoreCase(o instanceof com.rma.model.ManagerProxy ? ((com.rma.model.ManagerProxy) o).getName() : java.lang.String.valueOf(o));
            }
        }
        if (name.isEmpty() || taken) {
            javax.swing.JOptionPane.showMessageDialog(this, name.isEmpty() ? "Please enter a name." : "The name " + name + " is already in use.");
            return;
        }
        if (okToSave() != javax.swing.JOptionPane.OK_OPTION) return;
        _canceled = false;
        setVisible(false);
    }
    public boolean isCanceled() { return _canceled; }
    public java.lang.String getSaveAsName() { return _newNameFld.getText().trim(); }
    public java.lang.String getSaveAsDescription() { return _descFld.getText(); }
    /** The original manager's file under the new name, in the same folder with the same extension. */
    public com.rma.io.RmaFile getSaveAsFile() {
        java.io.File file = _manager == null ? null : _manager.getFile();
        if (file == null) return null;
        java.lang.String ext = file.getName().contains(".") ? file.getName().substring(file.getName().lastIndexOf('.')) : "";
        return new com.rma.io.RmaFile(new java.io.File(file.getParentFile(), rma.util.RMAIO.userNameToFileName(getSaveAsName()) + ext).getPath());
    }
    public rma.swing.RmaJTextField getNameField() { return _newNameFld; }
    public rma.swing.RmaJTextField getOldNameField() { return _oldNameFld; }
    @SuppressWarnings("unchecked")
    public <R extends com.rma.model.AbstractManager> R getOriginalManager() { return (R) _manager; }
}
