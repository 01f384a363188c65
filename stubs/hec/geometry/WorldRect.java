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
    public WorldRect(double a0, double a1, double a2, double a3) { w = a0; n = a1; e = a2; s = a3; }
}
