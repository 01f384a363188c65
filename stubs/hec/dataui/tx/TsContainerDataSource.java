/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dataui.tx;

public class TsContainerDataSource extends hec.dataui.tx.DataSource {
    public TsContainerDataSource() {}
    public TsContainerDataSource(java.lang.String a0, hec.io.TimeSeriesContainer a1, java.lang.Object a2) {}
    public TsContainerDataSource(hec.io.TimeSeriesContainer a0, hec.io.TimeSeriesContainer a1) {}
    public java.lang.String getRawFullName() { return null; }
    public void setRawContainer(hec.io.TimeSeriesContainer a0) {}
}
