/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map;

public class LocalRect {
    public int l;
    public int t;
    public int r;
    public int b;
    public LocalRect() {}
    public LocalRect(int a0, int a1, int a2, int a3) {}
    public void init(int a0, int a1, int a2, int a3) {}
    public boolean contains(java.lang.Object a0) { return false; }
    public int width() { return 0; }
    public int height() { return 0; }
    public boolean intersects(hec.map.LocalRect a0) { return false; }
    public boolean contains(double a0, double a1) { return false; }
}
