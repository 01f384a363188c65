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
    public TriangDist(double left, double peak, double right)
    {
        _left = left;
        _peak = peak;
        _right = right;
    }
    @Override
    protected org.apache.commons.math3.distribution.RealDistribution dist()
    {
        return new org.apache.commons.math3.distribution.TriangularDistribution(null, _left, _peak, _right);
    }
    public void setPeak(double peak) { _peak = peak; }
    public void setLeft(double left) { _left = left; }
    public void setRight(double right) { _right = right; }
    public double getRight() { return _right; }
    public double getPeak() { return _peak; }
    public double getLeft() { return _left; }
}
