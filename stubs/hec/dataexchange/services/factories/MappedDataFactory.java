/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers: it makes mapped data of one kind and names
 * that kind (its instance type, e.g. "dss-timeseries").
 */
package hec.dataexchange.services.factories;

public class MappedDataFactory {
    private java.lang.String _type;
    private java.lang.Class<? extends hec.dataexchange.services.data.MappedData> _class;
    public MappedDataFactory() {}
    MappedDataFactory(java.lang.String type, java.lang.Class<? extends hec.dataexchange.services.data.MappedData> c) { _type = type; _class = c; }
    @SuppressWarnings("unchecked")
    public <R extends hec.dataexchange.services.data.MappedData> R newInstance() {
        try {
            return _class == null ? null : (R) _class.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
    public java.lang.String getInstanceType() { return _type; }
}
