/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. The data validation editor: the data sets of its list, one at a
 * time (chosen above), as a table of times, values and quality; a value typed in the table
 * changes the series and Save saves the changed series through the list (its data editor
 * listeners). Check Range reports every value of the list's data sets below the minimum or above
 * the maximum typed.
 */
package hec.dataui.tx.awt;

public class VerifyDataDlg extends javax.swing.JDialog {
    private hec.dataui.tx.DataSourceList dsl;
    private final javax.swing.JComboBox<java.lang.String> names = new javax.swing.JComboBox<>();
    private final javax.swing.table.DefaultTableModel model = new javax.swing.table.DefaultTableModel(new java.lang.Object[] {"Date / Time", "Value", "Quality"}, 0) {
        @Override public boolean isCellEditable(int r, int c) { return c == 1; }
    };
    private final javax.swing.JTextField minimum = new javax.swing.JTextField(6);
    private final javax.swing.JTextField maximum = new javax.swing.JTextField(6);
    private final javax.swing.JTextArea report = new javax.swing.JTextArea(4, 40);
    private final java.util.Set<hec.io.TimeSeriesContainer> changed = new java.util.LinkedHashSet<>();
    public VerifyDataDlg() {}
    public VerifyDataDlg(hec.dataui.tx.DataSourceList sources) {
        super((java.awt.Frame) null, "Data Validation");
        dsl = sources;
        for (java.lang.String n : sources.getNames()) names.addItem(n);
        names.addActionListener(e -> showSeries());
        model.addTableModelListener(e -> {
            hec.io.TimeSeriesContainer tsc = series();
            int r = e.getFirstRow();
            if (e.getType() != javax.swing.event.TableModelEvent.UPDATE || e.getColumn() != 1 || tsc == null || r < 0 || r >= tsc.numberValues) return;
            double v = rma.util.RMAIO.parseDouble(model.getValueAt(r, 1));
            if (v == tsc.values[r] || java.lang.Double.isInfinite(v)) return;
            tsc.values[r] = v;
            changed.add(tsc);
        });
        javax.swing.JButton check = new javax.swing.JButton("Check Range");
        check.addActionListener(e -> checkRange());
        javax.swing.JButton save = new javax.swing.JButton("Save");
        save.addActionListener(e -> save());
        javax.swing.JButton close = new javax.swing.JButton("Close");
        close.addActionListener(e -> dispatchEvent(new java.awt.event.WindowEvent(this, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        javax.swing.JPanel range = new javax.swing.JPanel();
        range.add(new javax.swing.JLabel("Minimum:"));
        range.add(minimum);
        range.add(new javax.swing.JLabel("Maximum:"));
        range.add(maximum);
        range.add(check);
        report.setEditable(false);
        javax.swing.JPanel buttons = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
        buttons.add(save);
        buttons.add(close);
        javax.swing.JPanel south = new javax.swing.JPanel(new java.awt.BorderLayout());
        south.add(range, java.awt.BorderLayout.NORTH);
        south.add(new javax.swing.JScrollPane(report));
        south.add(buttons, java.awt.BorderLayout.SOUTH);
        getContentPane().add(names, java.awt.BorderLayout.NORTH);
        getContentPane().add(new javax.swing.JScrollPane(new javax.swing.JTable(model)));
        getContentPane().add(south, java.awt.BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(600, 500);
        showSeries();
    }
    private hec.io.TimeSeriesContainer series(java.lang.Object name) {
        hec.dataui.tx.DataSource ds = name == null ? null : dsl.get(name.toString());
        return ds == null ? null : ds.getTimeSeriesContainer();
    }
    private hec.io.TimeSeriesContainer series() { return series(names.getSelectedItem()); }
    private static java.lang.String time(hec.io.TimeSeriesContainer tsc, int i) {
        return new hec.heclib.util.HecTime(java.lang.Long.valueOf((long) tsc.times[i] * tsc.timeGranularitySeconds / 60 + tsc.julianBaseDate * 1440L)).dateAndTime(4);
    }
    private void showSeries() {
        model.setRowCount(0);
        hec.io.TimeSeriesContainer tsc = series();
        for (int i = 0; tsc != null && i < tsc.numberValues; i++) {
            model.addRow(new java.lang.Object[] {time(tsc, i), tsc.values[i], tsc.quality != null && i < tsc.quality.length ? tsc.quality[i] : 0});
        }
    }
    private void checkRange() {
        double lo = rma.util.RMAIO.parseDouble(minimum.getText(), java.lang.Double.NEGATIVE_INFINITY);
        double hi = rma.util.RMAIO.parseDouble(maximum.getText(), java.lang.Double.POSITIVE_INFINITY);
        java.lang.StringBuilder out = new java.lang.StringBuilder();
        int count = 0;
        for (java.lang.String n : dsl.getNames()) {
            hec.io.TimeSeriesContainer tsc = series(n);
            for (int i = 0; tsc != null && i < tsc.numberValues; i++) {
                if (tsc.values[i] < lo || tsc.values[i] > hi) {
                    count++;
                    out.append('\n').append(n).append(' ').append(time(tsc, i)).append(' ').append(tsc.values[i]);
                }
            }
        }
        report.setText(count + (count == 1 ? " value" : " values") + " out of range (" + minimum.getText().trim() + " to " + maximum.getText().trim() + ")" + out);
    }
    private void save() {
        java.util.List<java.lang.String> failed = new java.util.ArrayList<>();
        for (hec.io.TimeSeriesContainer tsc : changed) if (!dsl.save(tsc)) failed.add(tsc.fullName);
        report.setText(failed.isEmpty() ? "Saved " + changed.size() + " data set(s)." : "Cannot save " + failed);
        if (failed.isEmpty()) changed.clear();
    }
}
