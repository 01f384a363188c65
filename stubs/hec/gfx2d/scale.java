/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.gfx2d;

public class scale {
    public scale() {}
    public hec.geometry.Axis getAxis(int a0) { return null; }
    public int e2x(double a0) { return 0; }
    public int n2y(double a0) { return 0; }
}
