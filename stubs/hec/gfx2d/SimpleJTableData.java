/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.gfx2d;

public class SimpleJTableData {
    public double[][] ydata;
    public double[][] xdata;
    public SimpleJTableData() {}
    public void setXAxisType(int a0) {}
    public void setData(rma.swing.RmaJTable a0, int a1, int a2) {}
    public hec.io.PairedDataContainer getPairedDataContainer() { return null; }
    public void setYDataElement(int a0, double a1) {}
    public void setXDataElement(int a0, double a1) {}
}
