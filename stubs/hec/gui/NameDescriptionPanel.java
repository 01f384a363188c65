/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A panel (GridBagLayout) with a name row (label + RmaJTextField, row 0)
 * and a description row (label + text field, row 1); callers add their own rows below.
 * getName()/setName() are the name field's text, getDescription()/setDescription() the
 * description field's text.
 */
package hec.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class NameDescriptionPanel extends javax.swing.JPanel {
    private final JLabel nameLabel = new JLabel("Name:");
    private final JLabel descriptionLabel = new JLabel("Description:");
    private final JTextField nameField = new rma.swing.RmaJTextField(25);
    private final JTextField descriptionField = new JTextField(25);

    public NameDescriptionPanel() {
        super(new GridBagLayout());
        nameLabel.setLabelFor(nameField);
        descriptionLabel.setLabelFor(descriptionField);
        addRow(0, nameLabel, nameField);
        addRow(1, descriptionLabel, descriptionField);
    }
    /** The argument is a style flag of the callers; this panel has one style. */
    public NameDescriptionPanel(long a0) { this(); }

    private void addRow(int row, JLabel label, JTextField field) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = row;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(5, 5, 0, 5);
        add(label, gbc);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = row;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(5, 5, 0, 5);
        add(field, gbc);
    }

    /** The name typed in the name field (the component name before the field exists). */
    @Override
    public java.lang.String getName() { return nameField == null ? super.getName() : nameField.getText().trim(); }
    @Override
    public void setName(java.lang.String name) {
        if (nameField == null) super.setName(name);
        else nameField.setText(name == null ? "" : name);
    }
    public java.lang.String getDescription() { return descriptionField.getText(); }
    public void setDescription(java.lang.String description) { descriptionField.setText(description == null ? "" : description); }
    public void setNameEditable(boolean nameEditable) { nameField.setEditable(nameEditable); }
    public void setNameInputVerifier(javax.swing.InputVerifier verifier) { nameField.setInputVerifier(verifier); }
    public void setNameLabel(java.lang.String value) { nameLabel.setText(value); }
    public void setDescriptionLabel(java.lang.String value) { descriptionLabel.setText(value); }
    public javax.swing.JTextField getNameField() { return nameField; }
}
