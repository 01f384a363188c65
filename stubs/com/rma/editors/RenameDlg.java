/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). Renames an object:
 * its name and description show in fields the user edits; OK (okCmdAction) refuses an empty
 * name or one of the existing names, then renames a manager through RenameManagerFactory (its
 * file takes the new name, same folder and extension) or sets the name and description of
 * another object, and closes.
 */
package com.rma.editors;

public class RenameDlg extends javax.swing.JDialog {
    private final rma.swing.RmaJTextField _nameFld = new rma.swing.RmaJTextField();
    private final javax.swing.JTextField _descFld = new javax.swing.JTextField(20);
    private java.lang.Object _obj;
    private java.util.List _existing;
    private boolean _canceled = true;
    public RenameDlg() { this(null, null, "", null); }
    public RenameDlg(java.lang.Object owner, java.lang.Object object, java.lang.String typeName, java.util.List existingNames) {
        super(owner instanceof java.awt.Window ? (java.awt.Window) owner : null, "Rename " + typeName, java.awt.Dialog.ModalityType.APPLICATION_MODAL);
        _obj = object;
        _existing = existingNames;
        if (object instanceof hec.lang.NamedType) {
            _nameFld.setText(((hec.lang.NamedType) object).getName());
            _descFld.setText(((hec.lang.NamedType) object).getDescription());
        }
        javax.swing.JPanel p = new javax.swing.JPanel(new java.awt.GridLayout(0, 2, 5, 5));
        p.add(new javax.swing.JLabel("Name:"));
        p.add(_nameFld);
        p.add(new javax.swing.JLabel("Description:"));
        p.add(_descFld);
        javax.swing.JButton ok = new javax.swing.JButton("OK");
        javax.swing.JButton cancel = new javax.swing.JButton("Cancel");
        ok.addActionListener(e -> okCmdAction());
        cancel.addActionListener(e -> setVisible(false));
        p.add(ok);
        p.add(cancel);
        p.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        getContentPane().add(p);
        pack();
        setLocationRelativeTo(getOwner());
    }
    public boolean isCanceled() { return _canceled; }
    public rma.swing.RmaJTextField getNameField() { return _nameFld; }
    protected void okCmdAction() {
        java.lang.String name = _nameFld.getText().trim();
        java.lang.String old = _obj instanceof hec.lang.NamedType ? ((hec.lang.NamedType) _obj).getName() : null;
        boolean taken = false;
        if (_existing != null) {
            for (java.lang.Object o : _existing) {
                java.lang.String other = o instanceof com.rma.model.ManagerProxy ? ((com.rma.model.ManagerProxy) o).getName() : java.lang.String.valueOf(o);
                taken |= name.equalsIgnoreCase(other) && !name.equalsIgnoreCase(old);
            }
        }
        if (name.isEmpty() || taken) {
            javax.swing.JOptionPane.showMessageDialog(this, name.isEmpty() ? "Please enter a name." : "The name " + name + " is already in use.");
            return;
        }
        if (_obj instanceof com.rma.model.AbstractManager && ((com.rma.model.AbstractManager) _obj).getFile() != null) {
            java.io.File file = ((com.rma.model.AbstractManager) _obj).getFile();
            java.lang.String ext = file.getName().contains(".") ? file.getName().substring(file.getName().lastIndexOf('.')) : "";
            java.lang.String path = new java.io.File(file.getParentFile(), rma.util.RMAIO.userNameToFileName(name) + ext).getPath();
            com.rma.factories.RenameManagerFactory.renameManager(_obj, name, _descFld.getText(), path);
        } else if (_obj instanceof hec.lang.NamedType) {
            ((hec.lang.NamedType) _obj).setName(name);
            ((hec.lang.NamedType) _obj).setDescription(_descFld.getText());
        }
        _canceled = false;
        setVisible(false);
    }
    public javax.swing.JTextField getDescriptionField() { return _descFld; }
}
