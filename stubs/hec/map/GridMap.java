/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map;

public interface GridMap {
    public default boolean supportsNoDataValue() { return false; }
    public default double getNoDataValue() { return 0d; }
    public default hec.map.WorldRect getGridCellSize() { return null; }
}
