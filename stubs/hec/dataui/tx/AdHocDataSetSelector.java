/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The new validation list dialog: the list's
 * name and the icon data sets to put in it (all chosen at first); OK adds the chosen ones to
 * the list given and names its file <folder>/<name>.validationEditor.
 */
package hec.dataui.tx;

public class AdHocDataSetSelector extends javax.swing.JDialog {
    private final javax.swing.JTextField _name = new javax.swing.JTextField(20);
    private javax.swing.JList<java.lang.String> _sets;
    private boolean _canceled = true;
    private java.lang.String _saveFilePath;
    public AdHocDataSetSelector() {}
    public AdHocDataSetSelector(com.rma.client.BrowserFrame frame, hec.db.DataAccessFactory a1, java.util.TreeMap dataSources, hec.dataui.tx.ValidationDataSourceList sourceList, java.util.List a4, java.lang.String folder) {
        super(frame, true);
        @SuppressWarnings("unchecked")
        java.util.TreeMap<java.lang.String, DataSource> sources = dataSources;
        _sets = new javax.swing.JList<>(sources.keySet().toArray(new java.lang.String[0]));
        _sets.setSelectionInterval(0, sources.size() - 1);
        javax.swing.JButton ok = new javax.swing.JButton("OK");
        javax.swing.JButton cancel = new javax.swing.JButton("Cancel");
        ok.addActionListener(e -> {
            java.lang.String name = _name.getText().trim();
            if (name.isEmpty() || _sets.getSelectedValuesList().isEmpty()) {
                javax.swing.JOptionPane.showMessageDialog(this, "Give the list a name and choose its data sets.", getTitle(), javax.swing.JOptionPane.WARNING_MESSAGE);
                return;
            }
            for (java.lang.String s : _sets.getSelectedValuesList()) sourceList.add(s, sources.get(s));
            _saveFilePath = folder + "/" + name + ".validationEditor";
            _canceled = false;
            setVisible(false);
        });
        cancel.addActionListener(e -> setVisible(false));
        javax.swing.JPanel top = new javax.swing.JPanel();
        top.add(new javax.swing.JLabel("List Name:"));
        top.add(_name);
        javax.swing.JPanel buttons = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(top, java.awt.BorderLayout.NORTH);
        getContentPane().add(new javax.swing.JScrollPane(_sets));
        getContentPane().add(buttons, java.awt.BorderLayout.SOUTH);
    }
    public boolean getCanceled() { return _canceled; }
    public java.lang.String getSaveFilePath() { return _saveFilePath; }
}
