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
    public TsContainerDataSource(java.lang.String a0, hec.io.TimeSeriesContainer tsc, java.lang.Object rawContainer) { this(tsc, rawContainer instanceof hec.io.TimeSeriesContainer ? (hec.io.TimeSeriesContainer) rawContainer : null); }
    public TsContainerDataSource(hec.io.TimeSeriesContainer tsc, hec.io.TimeSeriesContainer rawTsc) {
        container = tsc;
        raw = rawTsc;
    }
    /** The name of the raw series kept beside this one: none here. */
    public java.lang.String getRawFullName() { return null; }
    public void setRawContainer(hec.io.TimeSeriesContainer rawContainer) { raw = rawContainer; }
    @Override public hec.io.TimeSeriesContainer getTimeSeriesContainer() { return container; }
}
