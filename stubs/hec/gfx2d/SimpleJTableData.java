/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A curve read from a table: setData takes
 * column xColumn of each row as x and column yColumn as y (xdata[0], ydata[0]), leaving out rows with either
 * cell blank; the other members do nothing.
 */
package hec.gfx2d;

public class SimpleJTableData {
    public double[][] ydata;
    public double[][] xdata;
    public SimpleJTableData() {}
    public void setXAxisType(int a0) {}
    public void setData(rma.swing.RmaJTable table, int xColumn, int yColumn) {
        java.util.List<double[]> rows = new java.util.ArrayList<>();
        for (int r = 0; r < table.getRowCount(); r++) {
            java.lang.Object x = table.getValueAt(r, xColumn), y = table.getValueAt(r, yColumn);
            if (x != null && y != null && !x.toString().trim().isEmpty() && !y.toString().trim().isEmpty()) {
                rows.add(new double[] {rma.util.RMAIO.parseDouble(x), rma.util.RMAIO.parseDouble(y)});
            }
        }
        xdata = new double[1][rows.size()];
        ydata = new double[1][rows.size()];
        for (int i = 0; i < rows.size(); i++) {
            xdata[0][i] = rows.get(i)[0];
            ydata[0][i] = rows.get(i)[1];
        }
    }
    public hec.io.PairedDataContainer getPairedDataContainer() { return null; }
    public void setYDataElement(int a0, double a1) {}
    public void setXDataElement(int a0, double a1) {}
}
