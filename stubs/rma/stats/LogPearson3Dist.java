/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.stats;

public class LogPearson3Dist extends rma.stats.ClipDist {
    private java.lang.Object skew;
    public LogPearson3Dist() {}
    public LogPearson3Dist(double[] a0, java.lang.Object a1) {}
    public java.lang.Object getSkew() { return skew; }
    public java.lang.Object getStdvOfLog() { return null; }
    public java.lang.Object getMeanOfLog() { return null; }
    public void setSkew(java.lang.Object a0) { this.skew = a0; }
}
