/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map.raster;

public class RasterMap extends hec.map.MapObject {
    public RasterMap() {}
    public double getMaximumElevation() { return 0d; }
    public double getMinimumElevation() { return 0d; }
    public static hec.map.raster.RasterMap importMap(java.lang.Object a0, hec.io.Identifier a1, java.lang.String a2, int a3, java.lang.String[] a4, java.lang.String[] a5, hec.map.aidem.AiDemBaseMap[] a6) { return null; }
}
