/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The triangular distribution (left, peak, right).
 */
package rma.stats;

public class TriangDist extends rma.stats.ContDist {
    private double _left;
    private double _peak = 0.5;
    private double _right = 1;
    public TriangDist() {}
    public TriangDist(double a0, double a1, double a2)
    {
        _left = a0;
        _peak = a1;
        _right = a2;
    }
    @Override
    protected org.apache.commons.math3.distribution.RealDistribution dist()
    {
        return new org.apache.commons.math3.distribution.TriangularDistribution(null, _left, _peak, _right);
    }
    public void setPeak(double a0) { _peak = a0; }
    public void setLeft(double a0) { _left = a0; }
    public void setRight(double a0) { _right = a0; }
    public double getRight() { return _right; }
    public double getPeak() { return _peak; }
    public double getLeft() { return _left; }
}
