/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dashboard.properties;

public class Properties {
    public Properties() {}
    public void addProperty(hec.dashboard.properties.PropertyKey a0, java.lang.Object a1) {}
    public hec.dashboard.properties.PropertyKey getPropertyKeyForId(java.lang.String a0) { return null; }
    public hec.dashboard.properties.values.StringPropertyValue getPropertyValue(hec.dashboard.properties.PropertyKey a0) { return null; }
    public hec.dashboard.properties.values.FilePropertyValue getPropertyValueForId(java.lang.String a0) { return null; }
    public void setProperty(hec.dashboard.properties.PropertyKey a0, hec.dashboard.properties.PropertyValue a1) {}
}
