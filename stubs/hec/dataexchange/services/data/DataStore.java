/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A store data are exchanged with (a DSS file, the
 * CWMS database, a model plug-in ...): its id, the kind of store (its database name, also its
 * element name, the name its editors are registered under) and description, read from and written
 * to the data-exchange configuration XML, and the store rules its configuration's sets hold.
 */
package hec.dataexchange.services.data;

public class DataStore {
    private java.lang.String _id;
    private java.lang.String _type;
    private java.lang.String _description;
    private java.lang.String _url;
    /** The configuration holding this store. */
    DataExchangeConfiguration _configuration;
    public DataStore() {}
    /** The kind of store, as its configuration names it (dssfile, oracle, model-plugin ...). */
    public hec.dataexchange.services.data.DatabaseName getDatabaseName() { return new DatabaseName(_type); }
    public hec.dataexchange.services.data.DataStore copy() { return DataExchangeConfiguration.readDataStore(getElement()); }
    /** Mapped data of this store holding the given data id. */
    public hec.dataexchange.services.data.MappedData newMappedData(java.lang.String dataId) {
        MappedData m = this instanceof DataStoreFile ? new Idss_timeseries() : new MappedData();
        m.setDataStoreId(getId());
        m.setDataId(dataId);
        return m;
    }
    /** The kind of store (dssfile, oracle, model-plugin ...). */
    public java.lang.String getElementName() { return _type != null ? _type : "datastore"; }
    /** The store rules of the configuration's sets that exchange with this store, by their keys. */
    public java.util.Map<java.lang.String, java.lang.String> getStoreRules() {
        java.util.Map<java.lang.String, java.lang.String> rules = new java.util.LinkedHashMap<>();
        if (_configuration == null) return rules;
        for (DataExchangeSet set : _configuration.getDataExchangeSetList()) {
            DataStoreRef a = set.getDataStoreRefA(), b = set.getDataStoreRefB();
            if (a != null && getId().equals(a.getId()) || b != null && getId().equals(b.getId())) {
                if (a != null) rules.putAll(a.getStoreRules());
                if (b != null) rules.putAll(b.getStoreRules());
            }
        }
        return rules;
    }
    public java.lang.String getUrl() { return _url; }
    public hec.dataexchange.services.data.DataStoreRef getDataStoreRef() { return new DataStoreRef(getId()); }
    public java.lang.String getId() { return _id; }
    public void setId(java.lang.String id) { _id = id; }
    public java.lang.String getDescription() { return _description; }
    void setType(java.lang.String storeType) { _type = storeType; }
    java.lang.String getType() { return _type; }
    public org.jdom.Element getElement() {
        org.jdom.Element e = new org.jdom.Element("datastore");
        e.setAttribute("id", java.lang.String.valueOf(getId()));
        if (_type != null) e.setAttribute("type", _type);
        if (_description != null) e.setAttribute("description", _description);
        if (_url != null) e.setAttribute("url", _url);
        if (this instanceof DataStoreFile && ((DataStoreFile) this).getDssFilePath() != null) e.setAttribute("path", ((DataStoreFile) this).getDssFilePath());
        return e;
    }
    void read(org.jdom.Element e) {
        setId(e.getAttributeValue("id"));
        _type = e.getAttributeValue("type");
        _description = e.getAttributeValue("description");
        _url = e.getAttributeValue("url");
        if (this instanceof DataStoreFile) ((DataStoreFile) this).setDssFilePath(e.getAttributeValue("path"));
    }
}
