/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.iconlocationset;

public interface TimeWindowProvider {
    public default void getTimeWindow(hec.heclib.util.HecTime a0, hec.heclib.util.HecTime a1) {}
    public default java.util.TimeZone getTimeZone() { return null; }
}
