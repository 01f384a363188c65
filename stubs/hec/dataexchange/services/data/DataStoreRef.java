/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A data exchange set's reference to one of the
 * configuration's data stores, with its store rules.
 */
package hec.dataexchange.services.data;

public class DataStoreRef {
    private java.lang.String _id;
    private final java.util.Map<java.lang.String, java.lang.String> _rules = new java.util.LinkedHashMap<>();
    public DataStoreRef() {}
    DataStoreRef(java.lang.String id) { _id = id; }
    public java.lang.String getId() { return _id; }
    public void setStoreRule(java.lang.String rule, java.lang.String value) { _rules.put(rule, value); }
    public java.lang.String getStoreRule(java.lang.String rule) { return _rules.get(rule); }
    java.util.Map<java.lang.String, java.lang.String> getStoreRules() { return _rules; }
}
