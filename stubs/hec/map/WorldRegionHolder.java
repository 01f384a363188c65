/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers.
 */
package hec.map;

/** Regions with a name, description and colour each (as exported to a shapefile). */
public interface WorldRegionHolder {
    public default int getRegionCount() { return 0; }
    public default hec.map.WorldRegion getRegion(int a0) { return null; }
    public default java.lang.String getRegionName(int a0) { return null; }
    public default java.lang.String getRegionDescription(int a0) { return null; }
    public default java.awt.Color getRegionColor(int a0) { return null; }
}
