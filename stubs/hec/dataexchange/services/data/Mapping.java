/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dataexchange.services.data;

public class Mapping extends hec.dataexchange.services.data.XmlSerializable {
    private java.lang.String ensemble;
    private boolean exchangeData;
    public Mapping() {}
    public void setMappedDataA(java.lang.Object a0) {}
    public void setMappedDataB(java.lang.Object a0) {}
    public org.jdom.Element getElement() { return null; }
    public java.lang.String getEnsemble() { return ensemble; }
    public hec.dataexchange.services.data.MappedData getMappedDataA() { return null; }
    public hec.dataexchange.services.data.MappedData getMappedDataB() { return null; }
    public void setEnsemble(java.lang.String a0) { this.ensemble = a0; }
    public hec.dataexchange.services.data.TimeWindow getTimeWindow() { return null; }
    public hec.dataexchange.services.data.TimeWindow newTimeWindow() { return null; }
    public void setExchangeData(boolean a0) { this.exchangeData = a0; }
    public boolean isExchangeData() { return exchangeData; }
    public hec.dataexchange.services.data.MappedData getMappedData(java.lang.Object a0) { return null; }
}
