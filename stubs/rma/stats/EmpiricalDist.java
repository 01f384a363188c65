/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. An empirical distribution: values at ascending
 * cumulative probabilities, read between points linearly (LINEAR) or as steps (STEP), and
 * held at the end values outside them.
 */
package rma.stats;

public class EmpiricalDist extends rma.stats.ClipDist {
    private double[] _cumProbs = new double[0];
    private double[] _vals = new double[0];
    private InterpType _interpType = InterpType.LINEAR;
    public EmpiricalDist() {}
    public EmpiricalDist(java.lang.Object interpType, double[] cumProbs, double[] values)
    {
        this(cumProbs, values);
        if (interpType instanceof InterpType) _interpType = (InterpType)interpType;
    }
    public EmpiricalDist(double[] cumProbs, double[] values)
    {
        setCumProbs(cumProbs);
        setValues(values);
    }
    public void setCumProbs(double[] cumProbs) { _cumProbs = cumProbs == null ? new double[0] : cumProbs; }
    public void setValues(double[] values) { _vals = values == null ? new double[0] : values; }
    public void setInterpType(rma.stats.EmpiricalDist.InterpType interpType) { _interpType = interpType == null ? InterpType.LINEAR : interpType; }
    public double[] getValues() { return _vals; }
    public double[] getCumProbs() { return _cumProbs; }
    public java.lang.Object getInterpType() { return _interpType; }
    public int size() { return Math.min(_vals.length, _cumProbs.length); }
    public double getCumProb(int index) { return _cumProbs[index]; }
    public double getValue(int index) { return _vals[index]; }

    /** y at x over ascending xs, linear or stepped, held at the ends. */
    private double interp(double x, double[] xs, double[] ys)
    {
        int n = size();
        if (n == 0) return Double.NaN;
        if (x <= xs[0]) return ys[0];
        if (x >= xs[n - 1]) return ys[n - 1];
        int i = 1;
        while (xs[i] < x) i++;
        if (_interpType == InterpType.STEP || xs[i] == xs[i - 1]) return ys[i];
        return ys[i - 1] + (ys[i] - ys[i - 1]) * (x - xs[i - 1]) / (xs[i] - xs[i - 1]);
    }

    @Override
    protected double parentInvCDF(double p) { return interp(p, _cumProbs, _vals); }
    @Override
    protected double parentCDF(double x) { return size() == 0 ? Double.NaN : x < _vals[0] ? 0d : x > _vals[size() - 1] ? 1d : interp(x, _vals, _cumProbs); }
    @Override
    protected double parentPDF(double x)
    {
        for (int i = 1; i < size(); i++)
        {
            if (x >= _vals[i - 1] && x <= _vals[i] && _vals[i] > _vals[i - 1]) return (_cumProbs[i] - _cumProbs[i - 1]) / (_vals[i] - _vals[i - 1]);
        }
        return 0d;
    }

    /** Mean of the values over the probability range, each segment taken as linear. */
    public double computeMean()
    {
        double s = 0, w = 0;
        for (int i = 1; i < size(); i++)
        {
            double dp = _cumProbs[i] - _cumProbs[i - 1];
            s += dp * (_vals[i] + _vals[i - 1]) / 2;
            w += dp;
        }
        return w == 0 ? (size() > 0 ? _vals[0] : Double.NaN) : s / w;
    }

    public double computeStDv()
    {
        double m = computeMean(), s = 0, w = 0;
        for (int i = 1; i < size(); i++)
        {
            double dp = _cumProbs[i] - _cumProbs[i - 1];
            double a = _vals[i - 1] - m, b = _vals[i] - m;
            s += dp * (a * a + a * b + b * b) / 3;
            w += dp;
        }
        return w == 0 ? 0d : Math.sqrt(s / w);
    }

    public enum InterpType { LINEAR, STEP }
}
