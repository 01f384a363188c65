/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A group of mappings exchanged between data store A
 * and data store B: its id, type, sort order, whether it is run, ensemble and version override, and
 * the store rules of its references (store-rule elements).
 */
package hec.dataexchange.services.data;

public class DataExchangeSet extends hec.dataexchange.services.data.XmlSerializable {
    private java.lang.String overrideVersion;
    private java.lang.String ensemble;
    private java.lang.String id;
    private java.lang.String _type;
    private java.lang.String _officeId;
    private DataStoreRef _refA;
    private DataStoreRef _refB;
    private MappingSet _mappings = new MappingSet();
    private double _sortOrder;
    private boolean _exchangeData = true;
    public DataExchangeSet() {}
    DataExchangeSet(java.lang.String setId, java.lang.String type) { id = setId; _type = type; _mappings = new MappingSet(type); }
    public hec.dataexchange.services.data.DataStoreRef getDataStoreRefA() { return _refA; }
    public hec.dataexchange.services.data.DataStoreRef getDataStoreRefB() { return _refB; }
    public hec.dataexchange.services.data.MappingSet getMappingSet() { return _mappings; }
    public void setSortOrder(double sortOrder) { _sortOrder = sortOrder; }
    public void setExchangeData(java.lang.Boolean exchangeData) { _exchangeData = exchangeData == null || exchangeData; }
    public java.lang.Double getSortOrder() { return _sortOrder; }
    public java.lang.String getOverrideVersion() { return overrideVersion; }
    public boolean isExchangeData() { return _exchangeData; }
    public java.lang.String getEnsemble() { return ensemble; }
    public java.lang.String getId() { return id; }
    public java.lang.String getElementName() { return _type; }
    public void setId(java.lang.String id) { this.id = id; }
    public void setEnsemble(java.lang.String ensemble) { this.ensemble = ensemble; }
    public org.jdom.Element getElement() {
        org.jdom.Element e = new org.jdom.Element("dataexchange-set");
        e.setAttribute("id", java.lang.String.valueOf(id));
        if (_type != null) e.setAttribute("type", _type);
        if (_refA != null) e.setAttribute("datastore-a", _refA.getId());
        if (_refB != null) e.setAttribute("datastore-b", _refB.getId());
        e.setAttribute("sort-order", java.lang.String.valueOf(_sortOrder));
        e.setAttribute("exchange-data", java.lang.String.valueOf(_exchangeData));
        if (ensemble != null) e.setAttribute("ensemble", ensemble);
        if (overrideVersion != null) e.setAttribute("override-version", overrideVersion);
        if (_officeId != null) e.setAttribute("office-id", _officeId);
        for (DataStoreRef ref : new DataStoreRef[] {_refA, _refB}) {
            if (ref == null) continue;
            for (java.util.Map.Entry<java.lang.String, java.lang.String> rule : ref.getStoreRules().entrySet()) {
                e.addContent(new org.jdom.Element("store-rule").setAttribute("datastore", ref.getId())
                    .setAttribute("name", rule.getKey()).setAttribute("value", rule.getValue()));
            }
        }
        e.addContent(_mappings.getElement());
        return e;
    }
    public java.lang.String getOfficeId() { return _officeId; }
    public void setDataStoreRefB(java.util.Map a0, hec.dataexchange.services.data.DataStoreRef ref) { _refB = ref; }
    public void setDataStoreRefA(java.util.Map a0, java.lang.Object ref) { _refA = (DataStoreRef) ref; }
    public void setOverrideVersion(java.lang.String overrideVersion) { this.overrideVersion = overrideVersion; }
    @Override
    public java.lang.String toString() { return java.lang.String.valueOf(id); }
    void read(org.jdom.Element e) {
        id = e.getAttributeValue("id");
        _type = e.getAttributeValue("type");
        _refA = e.getAttributeValue("datastore-a") == null ? null : new DataStoreRef(e.getAttributeValue("datastore-a"));
        _refB = e.getAttributeValue("datastore-b") == null ? null : new DataStoreRef(e.getAttributeValue("datastore-b"));
        try { _sortOrder = java.lang.Double.parseDouble(e.getAttributeValue("sort-order", "0")); } catch (NumberFormatException x) { _sortOrder = 0; }
        _exchangeData = !"false".equals(e.getAttributeValue("exchange-data"));
        ensemble = e.getAttributeValue("ensemble");
        overrideVersion = e.getAttributeValue("override-version");
        _officeId = e.getAttributeValue("office-id");
        for (Object k : e.getChildren("store-rule")) {
            org.jdom.Element r = (org.jdom.Element) k;
            DataStoreRef ref = _refA != null && _refA.getId().equals(r.getAttributeValue("datastore")) ? _refA : _refB;
            if (ref != null) ref.setStoreRule(r.getAttributeValue("name"), r.getAttributeValue("value"));
        }
        _mappings = new MappingSet(_type);
        if (e.getChild("mapping-set") != null) _mappings.read(e.getChild("mapping-set"));
    }
}
