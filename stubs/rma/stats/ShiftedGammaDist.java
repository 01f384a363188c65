/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.stats;

public class ShiftedGammaDist extends rma.stats.ContDist {
    public ShiftedGammaDist() {}
    public ShiftedGammaDist(java.lang.Object a0, java.lang.Object a1, double a2) {}
    public int getShift() { return 0; }
    public java.lang.Object getScale() { return null; }
    public java.lang.Object getShape() { return null; }
}
