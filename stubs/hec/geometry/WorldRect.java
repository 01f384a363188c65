/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.geometry;

public class WorldRect {
    public double e;
    public double w;
    public double n;
    public double s;
    public WorldRect() {}
    public WorldRect(double a0, double a1, double a2, double a3) {}
}
