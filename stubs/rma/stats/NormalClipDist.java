/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.stats;

public class NormalClipDist extends rma.stats.ClipDist {
    public NormalClipDist() {}
    public NormalClipDist(double a0, java.lang.Object a1) {}
    public rma.stats.ClipData getClipData() { return null; }
    public double invCDF(double a0) { return 0d; }
}
