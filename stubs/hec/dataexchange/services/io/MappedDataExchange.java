/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. What one mapping's exchange did: its source and
 * destination data, the data moved, whether it was written and how many values.
 */
package hec.dataexchange.services.io;

public class MappedDataExchange implements hec.dataexchange.services.io.MappedDataOperation {
    private int valueCount;
    private int _missed;
    private boolean _written;
    private java.io.Serializable _data;
    private hec.dataexchange.services.data.Mapping _mapping;
    private hec.dataexchange.services.data.MappedData _source;
    private hec.dataexchange.services.data.MappedData _destination;
    public MappedDataExchange() {}
    public MappedDataExchange(hec.dataexchange.services.data.Mapping mapping, hec.dataexchange.services.data.MappedData source, hec.dataexchange.services.data.MappedData destination) {
        _mapping = mapping;
        _source = source;
        _destination = destination;
    }
    public int getValueCount() { return valueCount; }
    public void setData(java.lang.Object data) { _data = (java.io.Serializable) data; }
    public hec.dataexchange.services.data.Mapping getMapping() { return _mapping; }
    public hec.dataexchange.services.data.MappedData getDestinationTimeSeries() { return _destination; }
    public hec.dataexchange.services.data.MappedData getSourceTimeSeries() { return _source; }
    public java.io.Serializable getData() { return _data; }
    public void setDataWritten(boolean dataWritten) { _written = dataWritten; }
    boolean isDataWritten() { return _written; }
    int getValueMissed() { return _missed; }
    public void setValueCount(int valueCount) { this.valueCount = valueCount; }
    public void setValueMissed(int valueMissed) { _missed = valueMissed; }
}
