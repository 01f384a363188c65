/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.stats;

public class NormalDist extends rma.stats.ContDist {
    public NormalDist() {}
    public NormalDist(java.lang.Object a0, java.lang.Object a1) {}
    public void setMean(double a0) {}
    public void setStdv(double a0) {}
    public double invCDF(double a0) { return 0d; }
    public double getCDF(java.lang.Object a0) { return 0d; }
    public java.lang.Object getStdv() { return null; }
    public int getMean() { return 0; }
}
