/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. reverseDirection turns its points end for
 * end; other bodies return defaults (0, false, null).
 */
package hec.model;

public class StreamPolyLine extends hec.map.WorldLine {
    public StreamPolyLine() {}
    public void reverseDirection() { java.util.Collections.reverse(pts); }
    public int getLocalRegionArrays(hec.map.MapScale a0, int[] a1, int[] a2, double a3) { return 0; }
}
