/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. The rename dialog: a name and a description, filled by setName /
 * setDescription; OK takes the typed (trimmed) name unless it is empty (when not allowed) or one
 * of the existing names, which it says and stays open; getCanceled tells whether OK closed it.
 * It has no file or help components, so those setters change nothing.
 */
package hec.gui;

public class RenameDlg extends javax.swing.JDialog {
    private final javax.swing.JTextField _nameField = new javax.swing.JTextField(25);
    private final javax.swing.JTextField _descField = new javax.swing.JTextField(25);
    private java.util.List<?> _existing = java.util.Collections.emptyList();
    private boolean _emptyAllowed = true;
    private boolean _canceled = true;
    public RenameDlg() { this(null, "Rename", true); }
    public RenameDlg(java.lang.Object a0, java.lang.String a1, boolean a2) {
        super(a0 instanceof java.awt.Window ? (java.awt.Window) a0 : null, a1,
            a2 ? java.awt.Dialog.ModalityType.APPLICATION_MODAL : java.awt.Dialog.ModalityType.MODELESS);
        javax.swing.JPanel form = new javax.swing.JPanel(new java.awt.GridLayout(2, 2, 5, 5));
        form.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 0, 10));
        form.add(new javax.swing.JLabel("Name:"));
        form.add(_nameField);
        form.add(new javax.swing.JLabel("Description:"));
        form.add(_descField);
        javax.swing.JButton ok = new javax.swing.JButton("OK");
        ok.addActionListener(e -> okAction());
        javax.swing.JButton cancel = new javax.swing.JButton("Cancel");
        cancel.addActionListener(e -> dispose());
        javax.swing.JPanel buttons = new javax.swing.JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(form, java.awt.BorderLayout.CENTER);
        getContentPane().add(buttons, java.awt.BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
        pack();
        setLocationRelativeTo(a0 instanceof java.awt.Component ? (java.awt.Component) a0 : null);
    }
    public RenameDlg(java.lang.Object a0, boolean a1) { this(a0, "Rename", a1); }
    private void okAction() {
        String n = _nameField.getText().trim();
        if (n.isEmpty() && !_emptyAllowed) {
            javax.swing.JOptionPane.showMessageDialog(this, "The name cannot be empty.");
        } else if (_existing.stream().anyMatch(x -> x != null && x.toString().equalsIgnoreCase(n))) {
            javax.swing.JOptionPane.showMessageDialog(this, "The name " + n + " is already used.");
        } else {
            _canceled = false;
            dispose();
        }
    }
    public void setFileNameVisible(boolean a0) {}
    public void setShowConfirmMsg(boolean a0) {}
    public boolean getCanceled() { return _canceled; }
    public java.lang.String getName() { return _nameField.getText().trim(); }
    public java.lang.String getDescription() { return _descField.getText(); }
    public void setName(java.lang.String a0) { _nameField.setText(a0); }
    public void setDescription(java.lang.String a0) { _descField.setText(a0); }
    public void removeFileComponents() {}
    public void setHelpCommandVisible(boolean a0) {}
    public void setExistingNames(java.util.List a0) { _existing = a0 != null ? a0 : java.util.Collections.emptyList(); }
    public void setEmptyNameAllowed(boolean a0) { _emptyAllowed = a0; }
}
