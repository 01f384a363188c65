/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dataexchange.services.engine;

public class DefaultDxBroker {
    public DefaultDxBroker() {}
    public void initialize(java.util.Map<java.lang.Object, java.lang.Object> a0) {}
    public hec.util.SortedTable getInitializer() { return null; }
    public void getDxConfigurationProvider() {}
}
