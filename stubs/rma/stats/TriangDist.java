/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.stats;

public class TriangDist extends rma.stats.ContDist {
    public TriangDist() {}
    public TriangDist(double a0, double a1, double a2) {}
    public void setPeak(double a0) {}
    public void setLeft(double a0) {}
    public void setRight(double a0) {}
    public double invCDF(double a0) { return 0d; }
    public int getRight() { return 0; }
    public int getPeak() { return 0; }
    public int getLeft() { return 0; }
}
