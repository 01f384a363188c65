/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The icon quality colour editor: the settings
 * string ("name,value" pairs, e.g. "No Report Time,3,No Report,Magenta") shown as a table of
 * names and values; OK hands the edited string to the IQualityColorBar.
 */
package hec.dataui.tx.client;

public class QualityColorBarEditor extends javax.swing.JDialog {
    private final javax.swing.table.DefaultTableModel _model = new javax.swing.table.DefaultTableModel(new java.lang.Object[] {"Setting", "Value"}, 0) {
        @Override
        public boolean isCellEditable(int r, int c) { return c == 1 && _editable; }
    };
    private boolean _editable;
    public QualityColorBarEditor() {}
    public QualityColorBarEditor(IQualityColorBar colorBar, java.lang.Object owner, java.lang.String information) {
        super(owner instanceof java.awt.Window ? (java.awt.Window) owner : null, "Icon Quality Colors");
        java.lang.String[] parts = information == null ? new java.lang.String[0] : information.split(",");
        for (int i = 0; i + 1 < parts.length; i += 2) _model.addRow(new java.lang.Object[] {parts[i].trim(), parts[i + 1].trim()});
        javax.swing.JTable table = new javax.swing.JTable(_model);
        javax.swing.JButton ok = new javax.swing.JButton("OK");
        javax.swing.JButton cancel = new javax.swing.JButton("Cancel");
        ok.addActionListener(e -> {
            if (table.isEditing()) table.getCellEditor().stopCellEditing();
            java.util.List<java.lang.String> out = new java.util.ArrayList<>();
            for (int r = 0; r < _model.getRowCount(); r++) {
                out.add(java.lang.String.valueOf(_model.getValueAt(r, 0)));
                out.add(java.lang.String.valueOf(_model.getValueAt(r, 1)));
            }
            colorBar.setIconQualityInformation(java.lang.String.join(",", out));
            dispose();
        });
        cancel.addActionListener(e -> dispose());
        javax.swing.JPanel buttons = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(new javax.swing.JScrollPane(table));
        getContentPane().add(buttons, java.awt.BorderLayout.SOUTH);
        setSize(350, 200);
    }
    public void setEditable(boolean editable) { _editable = editable; }
}
