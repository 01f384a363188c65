/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The statistics of one data exchange set's run: its
 * source and destination, what each mapping's exchange did and the errors met (what the DAOs add);
 * it writes them as report text.
 */
package hec.dataexchange.services.io;

public class DataExchangeStatisticsModel {
    private static java.lang.String _operation = "exchange";
    private boolean _header = true;
    private java.lang.String _source;
    private java.lang.String _destination;
    private hec.dataexchange.services.data.DataExchangeSet _set;
    private final java.util.List<MappedDataOperation> _stats = new java.util.ArrayList<>();
    public DataExchangeStatisticsModel() {}
    public DataExchangeStatisticsModel(hec.dataexchange.services.data.DataExchangeSet set) { _set = set; }
    public static void setOperation(java.lang.String operation) { _operation = operation; }
    public void setReportHeader(boolean reportHeader) { _header = reportHeader; }
    public java.util.List getStatisticsList() { return _stats; }
    public void setSource(java.lang.String source) { _source = source; }
    public void add(java.lang.Object operation) { _stats.add((MappedDataOperation) operation); }
    public hec.dataexchange.services.data.DataExchangeSet getDataExchangeSet() { return _set; }
    public void setDestination(java.lang.String destination) { _destination = destination; }
    /** The set's report: a header (when asked), then one line per mapping with its value count and one per error. */
    public java.lang.String report() {
        StringBuilder sb = new StringBuilder();
        if (_header) sb.append("Data ").append(_operation).append(" report\n");
        sb.append("Group ").append(_set == null ? "" : _set.getId()).append(": ").append(_source).append(" -> ").append(_destination).append('\n');
        for (MappedDataOperation o : _stats) {
            if (o instanceof MappedDataError) {
                if (!"".equals(((MappedDataError) o).getMessage())) sb.append("  ").append(((MappedDataError) o).getMessage()).append('\n');
                continue;
            }
            MappedDataExchange op = (MappedDataExchange) o;
            sb.append("  ").append(op.getSourceTimeSeries() == null ? "?" : op.getSourceTimeSeries().getDataId()).append(" -> ")
              .append(op.getDestinationTimeSeries() == null ? "?" : op.getDestinationTimeSeries().getDataId()).append(": ")
              .append(op.isDataWritten() ? op.getValueCount() + " values" : "no data").append('\n');
        }
        return sb.toString();
    }
}
