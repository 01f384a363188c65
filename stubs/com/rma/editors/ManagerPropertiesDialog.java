/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). A modal dialog,
 * shown when made, with a manager's properties: its type, name, description, file, and the
 * file's size and last change.
 */
package com.rma.editors;

public class ManagerPropertiesDialog extends rma.swing.RmaJDialog {
    public ManagerPropertiesDialog() {}
    public ManagerPropertiesDialog(java.lang.Object a0, com.rma.model.Manager a1) {
        super(a0, (java.lang.Object) Boolean.TRUE);
        setTitle("Properties - " + a1.getName());
        java.io.File f = a1.getFile() == null ? null : new java.io.File(a1.getFile().getAbsolutePath());
        String[][] rows = {
            {"Type:", a1.getManagerType() != null ? a1.getManagerType() : a1.getClass().getSimpleName()},
            {"Name:", a1.getName()},
            {"Description:", a1.getDescription()},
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
