/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map.tms;

public class TmsMap extends hec.map.MapObject {
    public TmsMap() {}
    public double getMaximumElevation() { return 0d; }
    public double getMinimumElevation() { return 0d; }
}
