/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.model;

public class StreamPolyLine extends hec.map.WorldLine {
    public StreamPolyLine() {}
    public void reverseDirection() {}
    public int getLocalRegionArrays(hec.map.MapScale a0, int[] a1, int[] a2, double a3) { return 0; }
}
