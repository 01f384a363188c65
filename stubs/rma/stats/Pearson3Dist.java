/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.stats;

public class Pearson3Dist extends rma.stats.ClipDist {
    private java.lang.Object skew;
    public Pearson3Dist() {}
    public Pearson3Dist(double[] a0, java.lang.Object a1) {}
    public java.lang.Object getSkew() { return skew; }
    public java.lang.Object getStdv() { return null; }
    public void setSkew(java.lang.Object a0) { this.skew = a0; }
    public java.lang.Object getMean() { return null; }
}
