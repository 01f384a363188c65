/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A rectangle of world coordinates: its west,
 * north, east and south edges (the four-number constructor takes them in that order).
 */
package hec.geometry;

public class WorldRect {
    public double e;
    public double w;
    public double n;
    public double s;
    public WorldRect() {}
    public WorldRect(double west, double north, double east, double south) { w = west; n = north; e = east; s = south; }
}
