/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A data-exchange configuration (an extract or post
 * group): its data stores, its data exchange sets and its time window, kept in and read from the
 * configuration XML (a dataexchange-configuration element).
 */
package hec.dataexchange.services.data;

public class DataExchangeConfiguration extends hec.dataexchange.services.data.XmlSerializable {
    private java.util.Map dataStoreMap = new java.util.LinkedHashMap<java.lang.String, DataStore>();
    private java.util.List<hec.dataexchange.services.data.DataExchangeSet> dataExchangeSetList = new java.util.ArrayList<>();
    private hec.dataexchange.services.data.TimeWindow timeWindow;
    public DataExchangeConfiguration() {}
    public java.util.Map getDataStoreMap() { return dataStoreMap; }
    public boolean containsDataStore(java.lang.String id) { return dataStoreMap.containsKey(id); }
    /** A new data store of that kind (dssfile, dssfilemanager, oracle, model-plugin ...) and id, added to the configuration. */
    @SuppressWarnings("unchecked")
    public <R> R newDataStore(java.lang.String type, java.lang.String id) {
        DataStore s = "dssfile".equals(type) ? new DataStoredssfile() : "dssfilemanager".equals(type) ? new DataStoredssfilemanager()
            : "oracle".equals(type) ? new DataStoreoracle() : "model-plugin".equals(type) ? new DataStoreFile() : new DataStore();
        s.setType(type);
        s.setId(id);
        s._configuration = this;
        dataStoreMap.put(id, s);
        return (R) s;
    }
    public java.util.List<hec.dataexchange.services.data.DataExchangeSet> getDataExchangeSetList() { return dataExchangeSetList; }
    public boolean containsDataExchangeSet(java.lang.Object a0, java.lang.String id) { return findSet(id) != null; }
    /** A new data exchange set of that id and type, added to the configuration. */
    public hec.dataexchange.services.data.DataExchangeSet newDataExchangeSet(java.lang.String a0, java.lang.String id, java.lang.String type) {
        DataExchangeSet set = new DataExchangeSet(id, type);
        dataExchangeSetList.add(set);
        return set;
    }
    public hec.dataexchange.services.data.DataStore getDataStore(java.lang.Object id) { return (DataStore) dataStoreMap.get(id); }
    public void setDataStoreMap(java.util.Map dataStoreMap) { this.dataStoreMap = dataStoreMap; }
    public void setDataExchangeSetList(java.util.List<hec.dataexchange.services.data.DataExchangeSet> dataExchangeSetList) { this.dataExchangeSetList = dataExchangeSetList; }
    public hec.dataexchange.services.data.TimeWindow getTimeWindow() { return timeWindow; }
    public hec.dataexchange.services.data.TimeWindow newTimeWindow() { return timeWindow = new TimeWindow(); }
    public void setTimeWindow(hec.dataexchange.services.data.TimeWindow timeWindow) { this.timeWindow = timeWindow; }
    /** The configuration as its XML element, the root of a document of its own. */
    public org.jdom.Element getElement() {
        org.jdom.Element e = new org.jdom.Element("dataexchange-configuration");
        new org.jdom.Document(e);
        if (timeWindow != null) {
            org.jdom.Element t = new org.jdom.Element("timewindow");
            if (timeWindow.getStart() != null) t.setAttribute("start", timeWindow.getStart());
            if (timeWindow.getEnd() != null) t.setAttribute("end", timeWindow.getEnd());
            e.addContent(t);
        }
        for (Object s : dataStoreMap.values()) e.addContent(((DataStore) s).getElement());
        for (DataExchangeSet s : dataExchangeSetList) e.addContent(s.getElement());
        return e;
    }
    public hec.dataexchange.services.data.XmlSerializable copy() { return read(getElement()); }
    private final PostExchange _post = new PostExchange();
    public hec.dataexchange.services.data.PostExchange getPostExchange() { return _post; }
    public void ensureValidity() {}
    public void deleteDataExchangeSet(java.lang.Object a0, java.lang.String id) { dataExchangeSetList.remove(findSet(id)); }

    private DataExchangeSet findSet(java.lang.String id) {
        for (DataExchangeSet s : dataExchangeSetList) if (java.util.Objects.equals(s.getId(), id)) return s;
        return null;
    }

    /** The configuration an XML element holds. */
    public static DataExchangeConfiguration read(org.jdom.Element e) {
        DataExchangeConfiguration c = new DataExchangeConfiguration();
        org.jdom.Element t = e.getChild("timewindow");
        if (t != null) {
            c.newTimeWindow().setStart(t.getAttributeValue("start"));
            c.timeWindow.setEnd(t.getAttributeValue("end"));
        }
        for (Object k : e.getChildren("datastore")) {
            DataStore s = readDataStore((org.jdom.Element) k);
            s._configuration = c;
            c.dataStoreMap.put(s.getId(), s);
        }
        for (Object k : e.getChildren("dataexchange-set")) {
            DataExchangeSet s = new DataExchangeSet();
            s.read((org.jdom.Element) k);
            c.dataExchangeSetList.add(s);
        }
        return c;
    }

    static DataStore readDataStore(org.jdom.Element e) {
        DataStore s = new DataExchangeConfiguration().newDataStore(e.getAttributeValue("type"), e.getAttributeValue("id"));
        s.read(e);
        return s;
    }

    /** The mapped data an element holds, of the class its class attribute names. */
    public static MappedData readMappedData(org.jdom.Element e) {
        String cls = e.getAttributeValue("class", "MappedData");
        MappedData m = "Idss_timeseries".equals(cls) ? new Idss_timeseries() : "Icwms_timeseries".equals(cls) ? new Icwms_timeseries()
            : "ModelPluginMappedData".equals(cls) ? new ModelPluginMappedData() : "ModelPluginTimeSeries".equals(cls) ? new ModelPluginTimeSeries()
            : "ModelPluginGrids".equals(cls) ? new ModelPluginGrids() : new MappedData();
        m.read(e);
        return m;
    }
}
