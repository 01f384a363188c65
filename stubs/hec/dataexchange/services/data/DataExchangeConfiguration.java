/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dataexchange.services.data;

public class DataExchangeConfiguration extends hec.dataexchange.services.data.XmlSerializable {
    private java.util.Map dataStoreMap;
    private java.util.List<hec.dataexchange.services.data.DataExchangeSet> dataExchangeSetList;
    private hec.dataexchange.services.data.TimeWindow timeWindow;
    public DataExchangeConfiguration() {}
    public java.util.Map getDataStoreMap() { return dataStoreMap; }
    public boolean containsDataStore(java.lang.String a0) { return false; }
    public <R> R newDataStore(java.lang.String a0, java.lang.String a1) { return null; }
    public java.util.List<hec.dataexchange.services.data.DataExchangeSet> getDataExchangeSetList() { return dataExchangeSetList; }
    public boolean containsDataExchangeSet(java.lang.Object a0, java.lang.String a1) { return false; }
    public hec.dataexchange.services.data.DataExchangeSet newDataExchangeSet(java.lang.String a0, java.lang.String a1, java.lang.String a2) { return null; }
    public hec.dataexchange.services.data.DataStore getDataStore(java.lang.Object a0) { return null; }
    public void setDataStoreMap(java.util.Map a0) { this.dataStoreMap = a0; }
    public void setDataExchangeSetList(java.util.List<hec.dataexchange.services.data.DataExchangeSet> a0) { this.dataExchangeSetList = a0; }
    public hec.dataexchange.services.data.TimeWindow getTimeWindow() { return timeWindow; }
    public hec.dataexchange.services.data.TimeWindow newTimeWindow() { return null; }
    public void setTimeWindow(hec.dataexchange.services.data.TimeWindow a0) { this.timeWindow = a0; }
    public org.jdom.Element getElement() { return null; }
    public hec.dataexchange.services.data.PostExchange getPostExchange() { return null; }
    public void ensureValidity() {}
    public void deleteDataExchangeSet(java.lang.Object a0, java.lang.String a1) {}
}
