/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). A filter for a
 * table: its label (component 0) and the text field (component 1) whose text, as typed, keeps
 * only the table's rows with a cell containing it.
 */
package com.rma.swing.table;

public class TableHeaderFilterPanel extends javax.swing.table.JTableHeader {
    private final javax.swing.JTextField _filter = new javax.swing.JTextField(8);
    public TableHeaderFilterPanel() {}
    public TableHeaderFilterPanel(java.lang.Object tableObject, java.lang.String label) {
        setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 2, 0));
        add(new javax.swing.JLabel(label));
        add(_filter);
        if (!(tableObject instanceof javax.swing.JTable)) return;
        javax.swing.JTable table = (javax.swing.JTable) tableObject;
        _filter.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
            public void insertUpdate(javax.swing.event.DocumentEvent e) { filter(table); }
            public void removeUpdate(javax.swing.event.DocumentEvent e) { filter(table); }
            public void changedUpdate(javax.swing.event.DocumentEvent e) { filter(table); }
        });
    }
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void filter(javax.swing.JTable table) {
        if (!(table.getRowSorter() instanceof javax.swing.table.TableRowSorter)) return;
        String text = _filter.getText();
        ((javax.swing.table.TableRowSorter) table.getRowSorter()).setRowFilter(text.isEmpty() ? null
            : javax.swing.RowFilter.regexFilter("(?i)" + java.util.regex.Pattern.quote(text)));
    }
    public void setFilter(java.lang.String a0, java.lang.String text) { _filter.setText(text == null ? "" : text); }
}
