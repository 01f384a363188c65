/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dataexchange.services.io;

public class MappedDataExchange {
    private int valueCount;
    public MappedDataExchange() {}
    public MappedDataExchange(hec.dataexchange.services.data.Mapping a0, hec.dataexchange.services.data.MappedData a1, hec.dataexchange.services.data.MappedData a2) {}
    public int getValueCount() { return valueCount; }
    public void setData(java.lang.Object a0) {}
    public hec.dataexchange.services.data.Mapping getMapping() { return null; }
    public hec.dataexchange.services.data.MappedData getDestinationTimeSeries() { return null; }
    public hec.dataexchange.services.data.MappedData getSourceTimeSeries() { return null; }
    public java.io.Serializable getData() { return null; }
    public void setDataWritten(boolean a0) {}
    public void setValueCount(int a0) { this.valueCount = a0; }
    public void setValueMissed(int a0) {}
}
