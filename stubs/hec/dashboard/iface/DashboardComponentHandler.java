/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dashboard.iface;

public interface DashboardComponentHandler<T> {
    public default T createComponent() { return null; }
    public default hec.dashboard.iface.ComponentType getComponentType() { return null; }
    public default hec.dashboard.properties.Properties getProperties() { return null; }
    public default void setProperties(hec.dashboard.properties.Properties a0) {}
    public default void saveProperties() {}
    public default void refresh() {}
    public default void rebuild() {}
    public default void delete() throws java.io.IOException {}
}
