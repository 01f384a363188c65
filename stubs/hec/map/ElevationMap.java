/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map;

public interface ElevationMap {
    public default void load() throws java.io.IOException {}
    public default java.lang.Object getName() { return null; }
    public default hec.map.MapIdentifier getMapIdentifier() { return null; }
    public default double getMinimumElevation() { return 0d; }
    public default double getMaximumElevation() { return 0d; }
    public default float getElevation(hec.map.WorldPt a0) { return 0f; }
    public default float[] getElevation(double[] a0, double[] a1) { return null; }
    public default void setExtent(hec.map.WorldRect a0) {}
    public default hec.map.WorldRect getExtent() { return null; }
    public default void unload() {}
    public default hec.map.crs.CoordinateReferenceSystem getCoordinateReferenceSystem() { return null; }
    public default double getNoDataValue() { return 0d; }
}
