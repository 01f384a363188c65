/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A data set to validate: its time series as read (and its raw
 * series, when one is kept).
 */
package hec.dataui.tx;

public class TsContainerDataSource extends hec.dataui.tx.DataSource {
    private hec.io.TimeSeriesContainer container;
    private hec.io.TimeSeriesContainer raw;
    public TsContainerDataSource() {}
    public TsContainerDataSource(java.lang.String a0, hec.io.TimeSeriesContainer a1, java.lang.Object a2) { this(a1, a2 instanceof hec.io.TimeSeriesContainer ? (hec.io.TimeSeriesContainer) a2 : null); }
    public TsContainerDataSource(hec.io.TimeSeriesContainer a0, hec.io.TimeSeriesContainer a1) {
        container = a0;
        raw = a1;
    }
    /** The name of the raw series kept beside this one: none here. */
    public java.lang.String getRawFullName() { return null; }
    public void setRawContainer(hec.io.TimeSeriesContainer a0) { raw = a0; }
    @Override public hec.io.TimeSeriesContainer getTimeSeriesContainer() { return container; }
}
