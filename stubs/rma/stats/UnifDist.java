/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The uniform distribution between left and right.
 */
package rma.stats;

public class UnifDist extends rma.stats.ContDist {
    private double _left;
    private double _right = 1;
    public UnifDist() {}
    public UnifDist(double a0, double a1)
    {
        _left = a0;
        _right = a1;
    }
    @Override
    protected org.apache.commons.math3.distribution.RealDistribution dist()
    {
        return new org.apache.commons.math3.distribution.UniformRealDistribution(null, _left, _right);
    }
    public void setLeft(double a0) { _left = a0; }
    public void setRight(double a0) { _right = a0; }
    public double getRight() { return _right; }
    public double getLeft() { return _left; }
}
