/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls. getDefault gives one shared CRS; its other bodies return null.
 */
package hec.map.crs;

public class CRS {
    public CRS() {}
    private static final CRS DEFAULT = new CRS();
    public static hec.map.crs.CRS getDefault() { return DEFAULT; }
    public hec.map.crs.CoordinateReferenceSystem parseWkt(java.lang.Object a0) { return null; }
    public hec.map.crs.Transform findTransform(hec.map.crs.CoordinateReferenceSystem a0, hec.map.crs.CoordinateReferenceSystem a1, boolean a2) { return null; }
}
