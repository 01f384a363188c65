/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The uniform distribution between left and right.
 */
package rma.stats;

public class UnifDist extends rma.stats.ContDist {
    private double _left;
    private double _right = 1;
    public UnifDist() {}
    public UnifDist(double left, double right)
    {
        _left = left;
        _right = right;
    }
    @Override
    protected org.apache.commons.math3.distribution.RealDistribution dist()
    {
        return new org.apache.commons.math3.distribution.UniformRealDistribution(null, _left, _right);
    }
    public void setLeft(double left) { _left = left; }
    public void setRight(double right) { _right = right; }
    public double getRight() { return _right; }
    public double getLeft() { return _left; }
}
