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
    DataStoreRef(java.lang.String a0) { _id = a0; }
    public java.lang.String getId() { return _id; }
    public void setStoreRule(java.lang.String a0, java.lang.String a1) { _rules.put(a0, a1); }
    public java.lang.String getStoreRule(java.lang.String a0) { return _rules.get(a0); }
    java.util.Map<java.lang.String, java.lang.String> getStoreRules() { return _rules; }
}
