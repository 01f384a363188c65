/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The data validation mode dialog: validate
 * the data sets of a validation list (one of the list files given) or the icons' data sets
 * chosen, over the time window shown; OK (or okPressed, which takes what is chosen) gives the
 * data source list of those data sets.
 */
package hec.dataui.tx;

public class DataVerificationModeSelector extends javax.swing.JDialog {
    private java.util.TreeMap<java.lang.String, DataSource> _sources;
    private final javax.swing.JRadioButton _listMode = new javax.swing.JRadioButton("Validation List:");
    private final javax.swing.JRadioButton _iconMode = new javax.swing.JRadioButton("Icon Data Sets:");
    private final javax.swing.JComboBox<java.lang.String> _lists = new javax.swing.JComboBox<>();
    private javax.swing.JList<java.lang.String> _sets;
    private java.util.List<?> _files;
    private boolean _canceled = true;
    private DataSourceList _dataSourceList;
    public DataVerificationModeSelector() {}
    @SuppressWarnings("unchecked")
    public DataVerificationModeSelector(javax.swing.JFrame frame, hec.appInterface.Application a1, hec.heclib.util.HecTime start, hec.heclib.util.HecTime end, java.util.TimeZone timeZone, java.util.TreeMap sources, java.util.Vector listFiles, boolean listMode, hec.dataui.tx.IValidationStoreThreadFactory a8, hec.db.DataAccessFactory a9, java.util.prefs.Preferences a10, hec.io.DssManagerBridge a11, hec.io.DssManagerBridge a12) {
        super(frame, "Data Validation", true);
        _sources = sources;
        _files = listFiles;
        for (java.lang.Object f : listFiles) _lists.addItem(rma.util.RMAIO.getFileNameNoExtension(f.toString()));
        _sets = new javax.swing.JList<>(_sources.keySet().toArray(new java.lang.String[0]));
        _sets.setSelectionInterval(0, sources.size() - 1);
        javax.swing.ButtonGroup group = new javax.swing.ButtonGroup();
        group.add(_listMode);
        group.add(_iconMode);
        _listMode.setEnabled(!listFiles.isEmpty());
        _iconMode.setEnabled(!sources.isEmpty());
        (listMode && !listFiles.isEmpty() || sources.isEmpty() ? _listMode : _iconMode).setSelected(true);
        javax.swing.JPanel form = new javax.swing.JPanel(new java.awt.BorderLayout(5, 5));
        form.add(new javax.swing.JLabel("Time Window: " + start + " to " + end + " " + (timeZone == null ? "" : timeZone.getID())), java.awt.BorderLayout.NORTH);
        javax.swing.JPanel list = new javax.swing.JPanel(new java.awt.BorderLayout(5, 5));
        list.add(_listMode, java.awt.BorderLayout.WEST);
        list.add(_lists);
        javax.swing.JPanel icons = new javax.swing.JPanel(new java.awt.BorderLayout(5, 5));
        icons.add(list, java.awt.BorderLayout.NORTH);
        icons.add(_iconMode, java.awt.BorderLayout.CENTER);
        icons.add(new javax.swing.JScrollPane(_sets), java.awt.BorderLayout.SOUTH);
        form.add(icons);
        javax.swing.JButton ok = new javax.swing.JButton("OK");
        javax.swing.JButton cancel = new javax.swing.JButton("Cancel");
        ok.addActionListener(e -> {
            okPressed();
            setVisible(false);
        });
        cancel.addActionListener(e -> setVisible(false));
        javax.swing.JPanel buttons = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        form.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        getContentPane().add(form);
        getContentPane().add(buttons, java.awt.BorderLayout.SOUTH);
    }
    public boolean getCanceled() { return _canceled; }
    /** Takes the data sets chosen: those of the list chosen that the icons have, or the icon data sets chosen. */
    public void okPressed() {
        _dataSourceList = new DataSourceList();
        java.util.List<java.lang.String> names = _listMode.isSelected() && _lists.getSelectedIndex() >= 0
            ? ValidationDataSourceList.readNames(_files.get(_lists.getSelectedIndex()).toString()) : _sets.getSelectedValuesList();
        for (java.lang.String n : names) {
            if (_sources.containsKey(n)) _dataSourceList.add(n, _sources.get(n));
        }
        _canceled = false;
    }
    public hec.dataui.tx.DataSourceList getDataSourceList() { return _dataSourceList; }
}
