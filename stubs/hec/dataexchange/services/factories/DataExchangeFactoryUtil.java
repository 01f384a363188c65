/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. It makes data-exchange configurations new or
 * from their XML element (and mapping sets and mapped data from theirs), and gives the factory of
 * the factory type it was made with.
 */
package hec.dataexchange.services.factories;

public class DataExchangeFactoryUtil<T, U> {
    private java.lang.Class _type;
    private java.lang.Class _factory;
    public DataExchangeFactoryUtil() {}
    public DataExchangeFactoryUtil(java.lang.Class a0, java.lang.Class a1) { _type = a0; _factory = a1; }
    /** A new, empty instance of the type. */
    @SuppressWarnings("unchecked")
    public T newInstanceByPath(java.lang.String a0) {
        try {
            return _type == null ? null : (T) _type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
    /** The configuration, mapping set or mapped data the element holds (other types: null). */
    @SuppressWarnings("unchecked")
    public T buildInstance(org.jdom.Element a0) {
        if (a0 != null && _type == hec.dataexchange.services.data.MappingSet.class) {
            hec.dataexchange.services.data.MappingSet set = new hec.dataexchange.services.data.MappingSet();
            set.read(a0);
            return (T) set;
        }
        if (a0 != null && _type == hec.dataexchange.services.data.MappedData.class) {
            return (T) hec.dataexchange.services.data.DataExchangeConfiguration.readMappedData(a0);
        }
        boolean configuration = _type == hec.dataexchange.services.data.DataExchangeConfiguration.class;
        return a0 == null || !configuration ? null : (T) hec.dataexchange.services.data.DataExchangeConfiguration.read(a0);
    }
    /** The factories of the factory type: one new instance of it (none when it has no public no-argument constructor). */
    @SuppressWarnings("unchecked")
    public <R extends java.util.Collection> R getFactories() {
        java.util.List<java.lang.Object> out = new java.util.ArrayList<>();
        try {
            if (_factory != null) out.add(_factory.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            // no factory of that type
        }
        return (R) out;
    }
    public T buildInstanceByPath(java.lang.String a0, org.jdom.Element a1) { return buildInstance(a1); }
}
