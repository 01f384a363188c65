/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). A dialog listing
 * the objects handed in; the user picks one (or several where allowed) and presses OK. In the
 * rename form (type 6) the picked object's name and description show in fields the user edits;
 * getName and getDescription give what was typed. In the new-object form (type 3) the user types
 * a name not yet listed, and a description.
 */
package com.rma.client;

public class ObjectChooser extends rma.swing.RmaJDialog {
    public static final int RENAME = 6;
    public rma.swing.RmaJTable _idTable;
    public com.rma.client.idTableModel _idTableModel;
    private final javax.swing.JList<java.lang.Object> _list = new javax.swing.JList<>();
    private final javax.swing.JTextField _nameFld = new javax.swing.JTextField(20);
    private final javax.swing.JTextField _descFld = new javax.swing.JTextField(20);
    private final javax.swing.JButton _okBtn = new javax.swing.JButton("OK");
    private boolean _canceled = true;
    private boolean _renaming;
    private boolean _naming;
    public ObjectChooser() {}
    public ObjectChooser(java.lang.Object owner, boolean modal, java.util.List objects, int type) {
        super(owner, (java.lang.Object) Boolean.valueOf(modal));
        build(objects, type);
    }
    public ObjectChooser(java.awt.Window owner, boolean modal, java.util.List objects, int type, java.lang.Object a4) { this((java.lang.Object) owner, modal, objects, type); }
    public ObjectChooser(java.lang.Object owner, boolean modal, java.util.List objects) { this(owner, modal, objects, 4); }
    public ObjectChooser(java.lang.Object owner, boolean modal, java.util.List objects, int type, long a4, int a5) { this(owner, modal, objects, type); }

    private void build(java.util.List objects, int type) {
        _renaming = type == RENAME;
        _naming = _renaming || type == 3;
        setContentPane(new com.rma.swing.ToolTipJPanel(new java.awt.GridBagLayout()));
        _list.setListData(objects == null ? new java.lang.Object[0] : objects.toArray());
        _list.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        _list.addListSelectionListener(e -> {
            java.lang.Object o = _list.getSelectedValue();
            if (_renaming && o != null) {
                _nameFld.setText(o.toString());
                _descFld.setText(describe(o));
            }
            _okBtn.setEnabled(o != null);
        });
        java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = 0; gbc.gridwidth = 2; gbc.weightx = 1; gbc.weighty = 1;
        gbc.fill = java.awt.GridBagConstraints.BOTH; gbc.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(new javax.swing.JScrollPane(_list), gbc);
        if (_naming) {
            addRow(1, "Name:", _nameFld);
            addRow(2, "Description:", _descFld);
        }
        if (type == 3) {
            _nameFld.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
                public void insertUpdate(javax.swing.event.DocumentEvent e) { nameChanged(); }
                public void removeUpdate(javax.swing.event.DocumentEvent e) { nameChanged(); }
                public void changedUpdate(javax.swing.event.DocumentEvent e) { nameChanged(); }
                private void nameChanged() {
                    java.lang.String n = _nameFld.getText().trim();
                    boolean used = false;
                    for (int i = 0; i < _list.getModel().getSize(); i++) used |= n.equals(java.lang.String.valueOf(_list.getModel().getElementAt(i)));
                    _okBtn.setEnabled(!n.isEmpty() && !used);
                }
            });
        }
        javax.swing.JPanel buttons = new javax.swing.JPanel();
        javax.swing.JButton cancel = new javax.swing.JButton("Cancel");
        _okBtn.setEnabled(false);
        _okBtn.addActionListener(e -> {
            // a confirm message set by the caller is asked first: only Yes takes the choice
            if (_confirmMsg != null && javax.swing.JOptionPane.showConfirmDialog(this, _confirmMsg[0], _confirmMsg[1], _confirmOption) != javax.swing.JOptionPane.YES_OPTION) return;
            _canceled = false; setVisible(false);
        });
        cancel.addActionListener(e -> { _canceled = true; setVisible(false); });
        buttons.add(_okBtn);
        buttons.add(cancel);
        gbc.gridy = 3; gbc.weighty = 0; gbc.fill = java.awt.GridBagConstraints.NONE; gbc.anchor = java.awt.GridBagConstraints.EAST;
        getContentPane().add(buttons, gbc);
        getRootPane().setDefaultButton(_okBtn);
        setSize(350, _naming ? 330 : 280);
        setLocationRelativeTo(getOwner());
    }
    private void addRow(int row, String label, javax.swing.JTextField fld) {
        java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();
        gbc.gridy = row; gbc.insets = new java.awt.Insets(2, 5, 2, 5); gbc.anchor = java.awt.GridBagConstraints.WEST;
        getContentPane().add(new javax.swing.JLabel(label), gbc);
        gbc.gridx = 1; gbc.weightx = 1; gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
        getContentPane().add(fld, gbc);
    }
    private static String describe(java.lang.Object o) {
        if (o instanceof com.rma.model.ManagerProxy) return ((com.rma.model.ManagerProxy) o).getDescription();
        if (o instanceof com.rma.model.AbstractManager) return ((com.rma.model.AbstractManager) o).getDescription();
        return "";
    }
    protected java.lang.String getTableToolTipText(java.awt.Point a0) { return null; }
    public boolean isCanceled() { return _canceled; }
    public java.lang.Object getSelectedObject() { return _canceled ? null : _list.getSelectedValue(); }
    public void setMultipleSelectionsAllowed(boolean allowed) {
        _list.setSelectionMode(allowed ? javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : javax.swing.ListSelectionModel.SINGLE_SELECTION);
    }
    public void setTypeName(java.lang.String a0) {}
    public java.lang.Object[] getSelectedObjects() { return _canceled ? new java.lang.Object[0] : _list.getSelectedValuesList().toArray(); }
    public void setBtnText(java.lang.String text, int a1) { _okBtn.setText(text); }
    public void setSelectedObject(com.rma.model.ManagerProxy proxy) { _list.setSelectedValue(proxy, true); }
    public com.rma.swing.ToolTipJPanel getContentPane() {
        java.awt.Container c = super.getContentPane();
        return c instanceof com.rma.swing.ToolTipJPanel ? (com.rma.swing.ToolTipJPanel) c : null;
    }
    private java.lang.String[] _confirmMsg;
    private int _confirmOption;
    public void setCustomConfirmMsg(java.lang.String message, java.lang.String title, int optionType) { _confirmMsg = new java.lang.String[] {message, title}; _confirmOption = optionType; }
    /** In the rename and new forms, the name typed; else the dialog's name. */
    public java.lang.String getName() { return _naming ? _nameFld.getText().trim() : super.getName(); }
    public java.lang.String getDescription() { return _descFld.getText(); }
    public void removeAllChildren() {}
    public void add(java.lang.Object a0) {}
    public void setLayout(java.awt.GridBagLayout layout) { super.setLayout(layout); }
}
