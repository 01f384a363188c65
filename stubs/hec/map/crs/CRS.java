/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map.crs;

public class CRS {
    public CRS() {}
    public static hec.map.crs.CRS getDefault() { return null; }
    public hec.map.crs.CoordinateReferenceSystem parseWkt(java.lang.Object a0) { return null; }
    public hec.map.crs.Transform findTransform(hec.map.crs.CoordinateReferenceSystem a0, hec.map.crs.CoordinateReferenceSystem a1, boolean a2) { return null; }
}
