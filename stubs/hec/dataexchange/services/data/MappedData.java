/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dataexchange.services.data;

public class MappedData extends hec.dataexchange.services.data.XmlSerializable {
    private java.lang.String dataStoreId;
    private java.lang.String dataId;
    public MappedData() {}
    public java.lang.String getDataStoreId() { return dataStoreId; }
    public java.lang.String getDataId() { return dataId; }
    public java.lang.String getElementName() { return null; }
    public java.lang.String toXmlString() { return null; }
    public void setDataId(java.lang.String a0) { this.dataId = a0; }
    public org.jdom.Element getElement() { return null; }
    public hec.dataexchange.services.data.MappedData copy() { return null; }
    public java.lang.String getUnits() { return null; }
    public void setDataStoreId(java.lang.String a0) { this.dataStoreId = a0; }
}
