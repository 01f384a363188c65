/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). A table of a data
 * container's values: a time series shows one row a time (date/time, value), paired data one row
 * an ordinate (x, then each curve's y); it sits in its own scroll pane. Once a view time zone is
 * set (TimeSeriesDataModel.setGlobalViewTimeZone), times are shown in it, moved from the zone of
 * the data (the container's, else the current project's).
 */
package hec.dataTable;

public class HecDataTable extends javax.swing.JTable {
    private javax.swing.JScrollPane _scrollPane;
    public HecDataTable() {}
    public HecDataTable(java.awt.Component a0) {}
    public java.awt.Dimension getPreferredScrollableViewportSize() { return super.getPreferredScrollableViewportSize(); }
    public int getRowHeight() { return super.getRowHeight(); }
    public java.awt.Component getScrollPane() {
        if (_scrollPane == null) _scrollPane = new javax.swing.JScrollPane(this);
        return _scrollPane;
    }
    /** Shows the container's values; editing is not offered. */
    public void setData(hec.io.DataContainer container, boolean a1, int a2) {
        javax.swing.table.DefaultTableModel m = new javax.swing.table.DefaultTableModel() {
            public boolean isCellEditable(int r, int c) { return false; }
        };
        if (container instanceof hec.io.TimeSeriesContainer) {
            hec.io.TimeSeriesContainer tsc = (hec.io.TimeSeriesContainer) container;
            m.setColumnIdentifiers(new Object[] {"Date/Time", tsc.units == null ? "Value" : tsc.units});
            hec.heclib.util.HecTime t = new hec.heclib.util.HecTime();
            java.util.TimeZone view = TimeSeriesDataModel.getGlobalViewTimeZone();
            java.util.TimeZone data = tsc.timeZoneID != null ? java.util.TimeZone.getTimeZone(tsc.timeZoneID) : com.rma.model.Project.getCurrentProject().getTimeZone();
            for (int i = 0; i < tsc.numberValues; i++) {
                t.set(tsc.times[i]);
                if (view != null) hec.heclib.util.HecTime.convertTimeZone(t, data, view);
                m.addRow(new Object[] {t.dateAndTime(), tsc.values[i]});
            }
        } else if (container instanceof hec.io.PairedDataContainer) {
            hec.io.PairedDataContainer pdc = (hec.io.PairedDataContainer) container;
            Object[] cols = new Object[1 + pdc.numberCurves];
            cols[0] = pdc.xparameter == null ? "X" : pdc.xparameter;
            for (int c = 0; c < pdc.numberCurves; c++) cols[c + 1] = pdc.yparameter == null ? "Y" + (c + 1) : pdc.yparameter;
            m.setColumnIdentifiers(cols);
            for (int i = 0; i < pdc.numberOrdinates; i++) {
                Object[] row = new Object[cols.length];
                row[0] = pdc.xOrdinates[i];
                for (int c = 0; c < pdc.numberCurves; c++) row[c + 1] = pdc.yOrdinates[c][i];
                m.addRow(row);
            }
        }
        setModel(m);
    }
    /** Several containers side by side: each paired data container gives its x column and its curves (by label). */
    public void setData(java.util.List<? extends hec.io.DataContainer> containers) {
        if (containers.size() == 1) {
            setData(containers.get(0), false, 0);
            return;
        }
        javax.swing.table.DefaultTableModel m = new javax.swing.table.DefaultTableModel() {
            public boolean isCellEditable(int r, int c) { return false; }
        };
        java.util.List<Object> cols = new java.util.ArrayList<>();
        java.util.List<double[]> data = new java.util.ArrayList<>();
        int rows = 0;
        for (hec.io.DataContainer dc : containers) {
            if (!(dc instanceof hec.io.PairedDataContainer)) continue;
            hec.io.PairedDataContainer pdc = (hec.io.PairedDataContainer) dc;
            cols.add(pdc.xparameter == null ? "X" : pdc.xparameter);
            data.add(pdc.xOrdinates);
            for (int c = 0; c < pdc.numberCurves; c++) {
                cols.add(pdc.labels != null && c < pdc.labels.length && pdc.labels[c] != null ? pdc.labels[c] : pdc.yparameter);
                data.add(pdc.yOrdinates[c]);
            }
            rows = java.lang.Math.max(rows, pdc.numberOrdinates);
        }
        m.setColumnIdentifiers(cols.toArray());
        for (int i = 0; i < rows; i++) {
            Object[] row = new Object[cols.size()];
            for (int c = 0; c < row.length; c++) row[c] = data.get(c) != null && i < data.get(c).length ? (Object) data.get(c)[i] : null;
            m.addRow(row);
        }
        setModel(m);
    }
}
