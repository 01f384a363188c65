/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map;

public interface MapObjectInterface {
    public default hec.map.MapIdentifier getMapIdentifier() { return null; }
    public default hec.map.crs.CoordinateReferenceSystem getCoordinateReferenceSystem() { return null; }
    public default java.lang.String getName() { return null; }
    public default hec.map.WorldRect getExtent() { return null; }
    public default void unload() {}
}
