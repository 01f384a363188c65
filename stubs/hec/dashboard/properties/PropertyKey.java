/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dashboard.properties;

public class PropertyKey {
    public PropertyKey() {}
    public PropertyKey(java.lang.String a0, java.lang.String a1, hec.dashboard.properties.PropertyValue a2, java.lang.Class a3) {}
}
