/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A plot's data object: observable (a viewport
 * showing it repaints when it says it changed), one curve unless a subclass says more; the other
 * members return defaults.
 */
package hec.gfx2d;

public class G2dData extends java.util.Observable {
    public java.lang.String xunits;
    public java.lang.String yunits;
    public hec.geometry.WorldRect bounds;
    public G2dData() {}
    public hec.geometry.WorldRect getBounds() { return null; }
    public java.lang.String getXAxisName() { return null; }
    public java.lang.String getYAxisName() { return null; }
    public int getXAxisType() { return 0; }
    public int getYAxisType() { return 0; }
    public int getCurveCount() { return 1; }
    public void load() {}
    public void unload() {}
    public void setName(java.lang.String a0) {}
}
