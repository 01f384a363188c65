/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The generalized extreme value distribution (location,
 * scale, shape k; quantile location + scale (1 - (-ln F)^k) / k), fit to data by linear
 * moments.
 */
package rma.stats;

public class GevDist {
    private double _loctn;
    private double _scale = 1;
    private double _shape;
    public GevDist() {}
    public GevDist(double[] data, java.lang.Object a1)
    {
        double[] l = lMoments(data);
        double c = 2 / (3 + l[2] / l[1]) - Math.log(2) / Math.log(3);
        _shape = 7.8590 * c + 2.9554 * c * c;
        double g = org.apache.commons.math3.special.Gamma.gamma(1 + _shape);
        _scale = l[1] * _shape / ((1 - Math.pow(2, -_shape)) * g);
        _loctn = l[0] - _scale * (1 - g) / _shape;
    }
    /** The first three sample linear moments (l1, l2, l3) by probability-weighted moments. */
    static double[] lMoments(double[] data)
    {
        double[] x = data.clone();
        java.util.Arrays.sort(x);
        int n = x.length;
        double b0 = 0, b1 = 0, b2 = 0;
        for (int i = 0; i < n; i++)
        {
            b0 += x[i];
            b1 += x[i] * i / (n - 1.0);
            b2 += x[i] * i * (i - 1.0) / ((n - 1.0) * (n - 2.0));
        }
        b0 /= n;
        b1 /= n;
        b2 /= n;
        return new double[] {b0, 2 * b1 - b0, 6 * b2 - 6 * b1 + b0};
    }
    public double getShape() { return _shape; }
    public double getScale() { return _scale; }
    public double getLoctn() { return _loctn; }
}
