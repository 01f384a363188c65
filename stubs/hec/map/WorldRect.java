/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map;

public class WorldRect implements java.io.Serializable {
    public double e;
    public double w;
    public double n;
    public double s;
    public WorldRect() {}
    public WorldRect(java.lang.Object a0) {}
    public WorldRect(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {}
    public WorldRect(hec.map.WorldPt a0, double a1) {}
    public void grow(java.lang.Object a0) {}
    public boolean intersects(hec.map.WorldRect a0) { return false; }
    public boolean contains(java.lang.Object a0) { return false; }
    public int height() { return 0; }
    public double width() { return 0d; }
    public boolean isValid() { return false; }
    public boolean contains(double a0, double a1) { return false; }
    public void init(java.lang.Object a0) {}
    public double area() { return 0d; }
    public void growToPoint(hec.map.WorldPt a0) {}
    public void init(double a0, double a1, double a2, double a3) {}
    public hec.map.WorldPt getCenterPoint() { return null; }
    public java.lang.Object getRectangle2D() { return null; }
}
