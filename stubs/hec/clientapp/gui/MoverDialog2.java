/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A dialog moving objects between an available
 * table and a selected table (Add, Remove, and Up/Down to order the selected ones when shown);
 * each table has a filter field above it (in the table panel, where subclasses may put other
 * controls). OK keeps the selection, Cancel or closing drops it. setData fills the tables: the
 * available objects not already selected, and the selected ones.
 */
package hec.clientapp.gui;

public class MoverDialog2<T> extends rma.swing.RmaJDialog {
    public rma.swing.RmaJTable _selectedTable;
    public rma.swing.RmaJTable _availableTable;
    public javax.swing.JPanel _tablePanel;
    public java.awt.Component _filterAvailableTxt;
    public java.awt.Component _filterSelectedTxt;
    private javax.swing.JButton _upButton;
    private javax.swing.JButton _downButton;
    private boolean _canceled = true;
    public MoverDialog2() {}
    public MoverDialog2(java.lang.Object owner, boolean modal, java.lang.String title) {
        super(owner, (java.lang.Object) Boolean.valueOf(modal));
        buildControls();
        setTitle(title);
    }
    public MoverDialog2(java.awt.Frame owner, boolean modal) { this(owner, modal, ""); }

    protected void buildControls() {
        _availableTable = new rma.swing.RmaJTable(null, new java.lang.Object[] {"Available"});
        _selectedTable = new rma.swing.RmaJTable(null, new java.lang.Object[] {"Selected"});
        _availableTable.setEditable(false);
        _selectedTable.setEditable(false);
        _filterAvailableTxt = new javax.swing.JTextField();
        _filterSelectedTxt = new javax.swing.JTextField();
        _tablePanel = new javax.swing.JPanel(new java.awt.GridBagLayout());
        java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();
        gbc.insets = new java.awt.Insets(5, 5, 5, 5);
        gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gbc.gridx = 0; gbc.gridy = 0; gbc.weightx = 1;
        _tablePanel.add(_filterAvailableTxt, gbc);
        gbc.gridx = 2;
        _tablePanel.add(_filterSelectedTxt, gbc);
        gbc.fill = java.awt.GridBagConstraints.BOTH; gbc.weighty = 1; gbc.gridy = 1;
        gbc.gridx = 0;
        _tablePanel.add(new javax.swing.JScrollPane(_availableTable), gbc);
        gbc.gridx = 2;
        _tablePanel.add(new javax.swing.JScrollPane(_selectedTable), gbc);
        javax.swing.JPanel moves = new javax.swing.JPanel(new java.awt.GridLayout(0, 1, 4, 4));
        moves.add(button("Add", this::actionAdd));
        moves.add(button("Remove", this::actionRemove));
        moves.add(_upButton = button("Up", () -> actionMove(-1)));
        moves.add(_downButton = button("Down", () -> actionMove(1)));
        _upButton.setVisible(false);
        _downButton.setVisible(false);
        gbc.gridx = 1; gbc.weightx = 0; gbc.weighty = 0; gbc.fill = java.awt.GridBagConstraints.NONE;
        _tablePanel.add(moves, gbc);
        javax.swing.JPanel buttons = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
        buttons.add(button("OK", () -> { _canceled = false; setVisible(false); }));
        buttons.add(button("Cancel", () -> { _canceled = true; setVisible(false); }));
        getContentPane().setLayout(new java.awt.BorderLayout());
        getContentPane().add(_tablePanel, java.awt.BorderLayout.CENTER);
        getContentPane().add(buttons, java.awt.BorderLayout.SOUTH);
        setSize(600, 400);
    }

    private javax.swing.JButton button(java.lang.String text, java.lang.Runnable r) {
        javax.swing.JButton b = new javax.swing.JButton(text);
        b.addActionListener(e -> r.run());
        return b;
    }

    private static java.util.List<java.lang.Object> rows(rma.swing.RmaJTable t) {
        java.util.List<java.lang.Object> l = new java.util.ArrayList<>();
        for (int i = 0; i < t.getRowCount(); i++) l.add(t.getModel().getValueAt(i, 0));
        return l;
    }

    private static void fill(rma.swing.RmaJTable t, java.util.List<?> objects) {
        t.deleteCells();
        for (java.lang.Object o : objects) t.appendRow(new java.util.Vector<>(java.util.Collections.singletonList(o)));
    }

    /** Moves the available rows chosen to the end of the selected ones. */
    protected void actionAdd() {
        java.util.List<java.lang.Object> available = rows(_availableTable);
        java.util.List<java.lang.Object> selected = rows(_selectedTable);
        int[] chosen = _availableTable.getSelectedRows();
        for (int row : chosen) selected.add(available.get(row));
        for (int i = chosen.length - 1; i >= 0; i--) available.remove(chosen[i]);
        fill(_availableTable, available);
        fill(_selectedTable, selected);
    }

    /** Moves the selected rows chosen back to the available ones. */
    protected void actionRemove() {
        java.util.List<java.lang.Object> available = rows(_availableTable);
        java.util.List<java.lang.Object> selected = rows(_selectedTable);
        int[] chosen = _selectedTable.getSelectedRows();
        for (int i = chosen.length - 1; i >= 0; i--) available.add(selected.remove(chosen[i]));
        fill(_availableTable, available);
        fill(_selectedTable, selected);
    }

    private void actionMove(int by) {
        int row = _selectedTable.getSelectedRow();
        java.util.List<java.lang.Object> selected = rows(_selectedTable);
        if (row < 0 || row + by < 0 || row + by >= selected.size()) return;
        java.util.Collections.swap(selected, row, row + by);
        fill(_selectedTable, selected);
        _selectedTable.setRowSelectionInterval(row + by, row + by);
    }

    public void setData(java.util.List all, java.util.List chosen) {
        java.util.List<java.lang.Object> selected = chosen == null ? new java.util.ArrayList<>() : new java.util.ArrayList<>(chosen);
        java.util.List<java.lang.Object> available = new java.util.ArrayList<>();
        if (all != null) for (java.lang.Object o : all) if (!selected.contains(o)) available.add(o);
        fill(_availableTable, available);
        fill(_selectedTable, selected);
    }
    public boolean isCanceled() { return _canceled; }
    @SuppressWarnings("unchecked")
    public java.util.List getSelectedObjectsList() { return _selectedTable == null ? new java.util.ArrayList<T>() : (java.util.List<T>) (java.util.List<?>) rows(_selectedTable); }
    public void setMoveUpDownVisible(boolean moveUpDownVisible) { _upButton.setVisible(moveUpDownVisible); _downButton.setVisible(moveUpDownVisible); }
}
