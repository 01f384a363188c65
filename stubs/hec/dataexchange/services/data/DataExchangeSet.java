/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dataexchange.services.data;

public class DataExchangeSet extends hec.dataexchange.services.data.XmlSerializable {
    private java.lang.String overrideVersion;
    private java.lang.String ensemble;
    private java.lang.String id;
    public DataExchangeSet() {}
    public hec.dataexchange.services.data.DataStoreRef getDataStoreRefA() { return null; }
    public hec.dataexchange.services.data.DataStoreRef getDataStoreRefB() { return null; }
    public hec.dataexchange.services.data.MappingSet getMappingSet() { return null; }
    public void setSortOrder(double a0) {}
    public void setExchangeData(java.lang.Boolean a0) {}
    public java.lang.Double getSortOrder() { return null; }
    public java.lang.String getOverrideVersion() { return overrideVersion; }
    public boolean isExchangeData() { return false; }
    public java.lang.String getEnsemble() { return ensemble; }
    public java.lang.String getId() { return id; }
    public java.lang.String getElementName() { return null; }
    public void setId(java.lang.String a0) { this.id = a0; }
    public void setEnsemble(java.lang.String a0) { this.ensemble = a0; }
    public org.jdom.Element getElement() { return null; }
    public java.lang.String getOfficeId() { return null; }
    public void setDataStoreRefB(java.util.Map a0, hec.dataexchange.services.data.DataStoreRef a1) {}
    public void setDataStoreRefA(java.util.Map a0, java.lang.Object a1) {}
    public void setOverrideVersion(java.lang.String a0) { this.overrideVersion = a0; }
}
