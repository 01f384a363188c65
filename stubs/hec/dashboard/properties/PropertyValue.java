/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dashboard.properties;

public class PropertyValue<T> {
    public PropertyValue() {}
    public PropertyValue(hec.map.WorldRect a0) {}
    public java.lang.String getDisplayValue() { return null; }
    public hec.map.WorldRect getValue() { return null; }
}
