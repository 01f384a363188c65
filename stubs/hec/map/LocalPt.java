/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls. A point on the map's screen, in pixels from the map canvas's top left.
 */
package hec.map;

public class LocalPt implements java.io.Serializable {
    public int x;
    public int y;
    public LocalPt() {}
    public LocalPt(int a0, int a1) { init(a0, a1); }
    public LocalPt(hec.map.LocalPt a0) { init(a0); }
    public void init(int a0, int a1) { x = a0; y = a1; }
    public void init(hec.map.LocalPt a0) { init(a0.x, a0.y); }
    @Override public java.lang.String toString() { return "(" + x + ", " + y + ")"; }
}
