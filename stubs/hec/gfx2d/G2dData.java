/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.gfx2d;

public class G2dData {
    public java.lang.String xunits;
    public java.lang.String yunits;
    public hec.geometry.WorldRect bounds;
    public G2dData() {}
    public hec.geometry.WorldRect getBounds() { return null; }
    public java.lang.String getXAxisName() { return null; }
    public java.lang.String getYAxisName() { return null; }
    public int getXAxisType() { return 0; }
    public int getYAxisType() { return 0; }
    public void load() {}
    public void unload() {}
    public void setName(java.lang.String a0) {}
    public void setChanged() {}
    public void notifyObservers(java.lang.String a0) {}
    public void clearChanged() {}
}
