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
    public DataExchangeFactoryUtil(java.lang.Class type, java.lang.Class factory) { _type = type; _factory = factory; }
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
    public T buildInstance(org.jdom.Element element) {
        if (element != null && _type == hec.dataexchange.services.data.MappingSet.class) {
            hec.dataexchange.services.data.MappingSet set = new hec.dataexchange.services.data.MappingSet();
            set.read(element);
            return (T) set;
        }
        if (element != null && _type == hec.dataexchange.services.data.MappedData.class) {
            return (T) hec.dataexchange.services.data.DataExchangeConfiguration.readMappedData(element);
        }
        boolean configuration = _type == hec.dataexchange.services.data.DataExchangeConfiguration.class;
        return element == null || !configuration ? null : (T) hec.dataexchange.services.data.DataExchangeConfiguration.read(element);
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
    public T buildInstanceByPath(java.lang.String a0, org.jdom.Element element) { return buildInstance(element); }
}
