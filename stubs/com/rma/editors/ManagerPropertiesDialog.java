/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). A modal dialog,
 * shown when made, with a manager's properties: its type, name, description, file, and the
 * file's size and last change.
 */
package com.rma.editors;

public class ManagerPropertiesDialog extends rma.swing.RmaJDialog {
    public ManagerPropertiesDialog() {}
    public ManagerPropertiesDialog(java.lang.Object owner, com.rma.model.Manager manager) {
        super(owner, (java.lang.Object) Boolean.TRUE);
        setTitle("Properties - " + manager.getName());
        java.io.File f = manager.getFile() == null ? null : new java.io.File(manager.getFile().getAbsolutePath());
        String[][] rows = {
            {"Type:", manager.getManagerType() != null ? manager.getManagerType() : manager.getClass().getSimpleName()},
            {"Name:", manager.getName()},
            {"Description:", manager.getDescription()},
            {"File:", f == null ? "" : f.getPath()},
            {"Size:", f == null || !f.isFile() ? "" : f.length() + " bytes"},
            {"Last Modified:", f == null || !f.isFile() ? "" : java.text.DateFormat.getDateTimeInstance().format(new java.util.Date(f.lastModified()))}};
        javax.swing.JPanel form = new javax.swing.JPanel(new java.awt.GridBagLayout());
        java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();
        gbc.insets = new java.awt.Insets(5, 5, 0, 5);
        gbc.anchor = java.awt.GridBagConstraints.WEST;
        for (int i = 0; i < rows.length; i++) {
            gbc.gridy = i;
            gbc.gridx = 0;
            gbc.weightx = 0;
            gbc.fill = java.awt.GridBagConstraints.NONE;
            form.add(new javax.swing.JLabel(rows[i][0]), gbc);
            javax.swing.JTextField value = new javax.swing.JTextField(rows[i][1] == null ? "" : rows[i][1], 30);
            value.setEditable(false);
            gbc.gridx = 1;
            gbc.weightx = 1;
            gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
            form.add(value, gbc);
        }
        javax.swing.JButton close = new javax.swing.JButton("Close");
        close.addActionListener(e -> dispose());
        javax.swing.JPanel buttons = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
        buttons.add(close);
        getContentPane().add(form, java.awt.BorderLayout.CENTER);
        getContentPane().add(buttons, java.awt.BorderLayout.SOUTH);
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }
}
