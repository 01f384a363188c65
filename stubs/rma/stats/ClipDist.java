/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.stats;

public class ClipDist extends rma.stats.ContDist {
    public ClipDist() {}
    public rma.stats.ClipData getClipData() { return null; }
    public java.lang.String getType() { return null; }
    public java.lang.Object getSummaryDef(java.lang.String a0) { return null; }
    public double getCDF(double a0) { return 0d; }
}
