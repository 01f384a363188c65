/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. One end of a mapping: the data store it is in and
 * the data's id there (for a DSS store, the record's pathname), with its units and type; its element
 * is a child of its mapping's element while a mapping holds it.
 */
package hec.dataexchange.services.data;

public class MappedData extends hec.dataexchange.services.data.XmlSerializable {
    private java.lang.String dataStoreId;
    private java.lang.String dataId;
    private java.lang.String units;
    /** The mapping that holds it, if any. */
    Mapping _mapping;
    public MappedData() {}
    public java.lang.String getDataStoreId() { return dataStoreId; }
    public java.lang.String getDataId() { return dataId; }
    public java.lang.String getElementName() { return "mapped-data"; }
    public void setDataId(java.lang.String dataId) { this.dataId = dataId; }
    public org.jdom.Element getElement() {
        boolean held = _mapping != null && (_mapping.getMappedDataA() == this || _mapping.getMappedDataB() == this);
        return held ? (org.jdom.Element) _mapping.getElement().getChildren().get(_mapping.getMappedDataA() == this ? 0 : 1) : element();
    }
    /** Its own element, apart from any mapping. */
    org.jdom.Element element() {
        org.jdom.Element e = new org.jdom.Element(getElementName());
        e.setAttribute("class", getClass().getSimpleName());
        if (getDataStoreId() != null) e.setAttribute("datastore", getDataStoreId());
        if (getDataId() != null) e.setAttribute("id", getDataId());
        if (units != null) e.setAttribute("units", units);
        return e;
    }
    public hec.dataexchange.services.data.MappedData copy() { return DataExchangeConfiguration.readMappedData(getElement()); }
    public java.lang.String getUnits() { return units; }
    public void setDataStoreId(java.lang.String dataStoreId) { this.dataStoreId = dataStoreId; }
    void read(org.jdom.Element e) {
        setDataStoreId(e.getAttributeValue("datastore"));
        setDataId(e.getAttributeValue("id"));
        units = e.getAttributeValue("units");
    }
}
