/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A mapping of a data exchange set: data A and data B
 * exchanged with each other, its ensemble, whether it is exchanged, and its own time window.
 */
package hec.dataexchange.services.data;

public class Mapping extends hec.dataexchange.services.data.XmlSerializable {
    private java.lang.String ensemble;
    private boolean exchangeData = true;
    private MappedData _a;
    private MappedData _b;
    private TimeWindow _timeWindow;
    public Mapping() {}
    public void setMappedDataA(java.lang.Object mappedDataA) { _a = hold((MappedData) mappedDataA); }
    public void setMappedDataB(java.lang.Object mappedDataB) { _b = hold((MappedData) mappedDataB); }
    private MappedData hold(MappedData d) {
        if (d != null) d._mapping = this;
        return d;
    }
    public org.jdom.Element getElement() {
        org.jdom.Element e = new org.jdom.Element("mapping");
        e.setAttribute("exchange-data", java.lang.String.valueOf(exchangeData));
        if (ensemble != null) e.setAttribute("ensemble", ensemble);
        if (_a != null) e.addContent(_a.element());
        if (_b != null) e.addContent(_b.element());
        return e;
    }
    public hec.dataexchange.services.data.XmlSerializable copy() {
        Mapping m = new Mapping();
        m.read(getElement());
        return m;
    }
    public java.lang.String getEnsemble() { return ensemble; }
    public hec.dataexchange.services.data.MappedData getMappedDataA() { return _a; }
    public hec.dataexchange.services.data.MappedData getMappedDataB() { return _b; }
    public void setEnsemble(java.lang.String ensemble) { this.ensemble = ensemble; }
    public hec.dataexchange.services.data.TimeWindow getTimeWindow() { return _timeWindow; }
    public hec.dataexchange.services.data.TimeWindow newTimeWindow() { return _timeWindow = new TimeWindow(); }
    public void setExchangeData(boolean exchangeData) { this.exchangeData = exchangeData; }
    public boolean isExchangeData() { return exchangeData; }
    /** The mapped data of that data store id (A or B), or null. */
    public hec.dataexchange.services.data.MappedData getMappedData(java.lang.Object dataStoreId) {
        if (_a != null && java.util.Objects.equals(_a.getDataStoreId(), dataStoreId)) return _a;
        if (_b != null && java.util.Objects.equals(_b.getDataStoreId(), dataStoreId)) return _b;
        return null;
    }
    public void read(org.jdom.Element e) {
        exchangeData = !"false".equals(e.getAttributeValue("exchange-data"));
        ensemble = e.getAttributeValue("ensemble");
        java.util.List<?> kids = e.getChildren();
        if (kids.size() > 0) _a = hold(DataExchangeConfiguration.readMappedData((org.jdom.Element) kids.get(0)));
        if (kids.size() > 1) _b = hold(DataExchangeConfiguration.readMappedData((org.jdom.Element) kids.get(1)));
    }
}
