/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Pairs of (x, y) values in the order added;
 * interpolateY(y) gives the x at y by linear interpolation (the fragility curve compute reads
 * the elevation (x) at a sampled probability (y)).
 */
package hec.model;

public class PairedValues implements Cloneable {
    private java.util.List<double[]> _pairs = new java.util.ArrayList<>();
    private int _paramXId;
    private int _paramYId;
    private int _unitSystem;
    public PairedValues() {}
    public hec.model.PairedValues clone()
    {
        PairedValues pv = new PairedValues();
        for (double[] p : _pairs) pv.addPair(p[0], p[1]);
        pv._paramXId = _paramXId;
        pv._paramYId = _paramYId;
        pv._unitSystem = _unitSystem;
        return pv;
    }
    public int getPairCount() { return _pairs.size(); }
    public double getXValue(int a0) { return _pairs.get(a0)[0]; }
    public double getYValue(int a0) { return _pairs.get(a0)[1]; }
    public void addPair(double a0, double a1) { _pairs.add(new double[] {a0, a1}); }
    public int size() { return _pairs.size(); }
    public void setParamYId(int a0) { _paramYId = a0; }
    public void setParamXId(int a0) { _paramXId = a0; }
    public void setUnitSystem(int a0) { _unitSystem = a0; }
    /** The x at y, interpolated between the pairs around it; the end x beyond the ends. */
    public double interpolateY(double a0)
    {
        int n = _pairs.size();
        if (n == 0) return Double.NaN;
        for (int i = 1; i < n; i++)
        {
            double[] lo = _pairs.get(i - 1);
            double[] hi = _pairs.get(i);
            if ((a0 >= lo[1] && a0 <= hi[1]) || (a0 <= lo[1] && a0 >= hi[1]))
            {
                return hi[1] == lo[1] ? lo[0] : lo[0] + (a0 - lo[1]) * (hi[0] - lo[0]) / (hi[1] - lo[1]);
            }
        }
        boolean rising = _pairs.get(n - 1)[1] >= _pairs.get(0)[1];
        return (a0 < _pairs.get(0)[1]) == rising ? _pairs.get(0)[0] : _pairs.get(n - 1)[0];
    }
    /** One curve: x ordinates and the y values as its only curve. */
    public hec.io.PairedDataContainer getPairedDataContainer()
    {
        hec.io.PairedDataContainer pdc = new hec.io.PairedDataContainer();
        pdc.numberOrdinates = _pairs.size();
        pdc.numberCurves = 1;
        pdc.xOrdinates = getXArray();
        pdc.yOrdinates = new double[1][_pairs.size()];
        for (int i = 0; i < _pairs.size(); i++) pdc.yOrdinates[0][i] = _pairs.get(i)[1];
        return pdc;
    }
    public void clearValues() { _pairs.clear(); }
    /** The container's x ordinates with its first curve. */
    public void setData(hec.io.PairedDataContainer a0)
    {
        _pairs.clear();
        if (a0 == null || a0.xOrdinates == null || a0.yOrdinates == null || a0.yOrdinates.length == 0) return;
        for (int i = 0; i < a0.numberOrdinates; i++) addPair(a0.xOrdinates[i], a0.yOrdinates[0][i]);
    }
    public double[] getXArray()
    {
        double[] x = new double[_pairs.size()];
        for (int i = 0; i < x.length; i++) x[i] = _pairs.get(i)[0];
        return x;
    }
}
