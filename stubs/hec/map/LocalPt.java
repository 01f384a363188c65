/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls. A point on the map's screen, in pixels from the map canvas's top left.
 */
package hec.map;

public class LocalPt implements java.io.Serializable {
    public int x;
    public int y;
    public LocalPt() {}
    public LocalPt(int px, int py) { init(px, py); }
    public LocalPt(hec.map.LocalPt other) { init(other); }
    public void init(int px, int py) { x = px; y = py; }
    public void init(hec.map.LocalPt other) { init(other.x, other.y); }
    @Override public java.lang.String toString() { return "(" + x + ", " + y + ")"; }
}
