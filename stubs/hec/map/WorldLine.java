/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map;

public class WorldLine {
    public hec.map.Pts pts = new hec.map.Pts();
    public WorldLine() {}
    public hec.map.WorldPt getFirstPt() { return pts.isEmpty() ? null : (WorldPt) pts.firstElement(); }
    public hec.map.WorldPt getLastPt() { return pts.isEmpty() ? null : (WorldPt) pts.lastElement(); }
    public double getNearestLocation(hec.map.WorldPt a0, hec.map.WorldPt a1) { return 0d; }
    public boolean nearPt(hec.map.WorldPt a0, double a1) { return false; }
    public boolean getSlopeAtCoord(double a0, hec.map.WorldPt a1, hec.map.WorldPt a2) { return false; }
    public int getLocalRegionArrays(hec.map.MapScale a0, int[] a1, int[] a2) { return 0; }
    public int getLocalRegionArrays(hec.map.MapScale a0, int[] a1, int[] a2, double a3) { return 0; }
    public double getLength() { double l = 0; for (int i = 1; i < pts.size(); i++) l += ((WorldPt) pts.get(i - 1)).distToPoint((WorldPt) pts.get(i)); return l; }
    public double getCoordAtLocation(hec.map.WorldPt a0) { return 0d; }
    public double getNearestLocationSigned(java.lang.Object a0, hec.map.WorldPt a1) { return 0d; }
}
