/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A data-exchange broker: it keeps the initializer
 * map it is initialized with and gives it back (subclasses put what their DAOs need into it).
 */
package hec.dataexchange.services.engine;

public class DefaultDxBroker {
    private java.util.Map<java.lang.Object, java.lang.Object> _initializer;
    public DefaultDxBroker() {}
    public void initialize(java.util.Map<java.lang.Object, java.lang.Object> initializer) { _initializer = initializer; }
    public java.util.Map<java.lang.Object, java.lang.Object> getInitializer() { return _initializer; }
    public void getDxConfigurationProvider() {}
}
