/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map;

public class WorldRegion {
    public hec.map.Pts pts;
    public WorldRegion() {}
    public hec.map.WorldRegion clone() { return null; }
    public hec.map.WorldRect getWorldRectBounds() { return null; }
    public boolean contains(hec.map.WorldPt a0) { return false; }
    public boolean isClockwise() { return false; }
    public hec.map.LocalRect getBounds2D() { return null; }
    public boolean contains(double a0, double a1) { return false; }
    public void getOutline(hec.map.WorldLine a0) {}
}
